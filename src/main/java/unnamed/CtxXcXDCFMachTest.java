/*
 * Turns controller machine rows into four per-group counts: machines that failed to start, are
 * stuck on boot, are unregistered or are at maximum load. computeMeasures first calls
 * collectMetrics, then reads delivery group rows from siteOutputHash and machine rows from
 * controllerOutputHash. Each machine is sorted into a bucket by the fault state in column 25.
 * Counts go to addNewMeasure under a group key, optionally prefixed by session type, and the
 * matching detail lists go into four public hashtables under the same key. Totals follow under one
 * "All" key, or one "All" key for each session type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDCFMachTest extends CtxXcXDODataBase
{


	/**
	 * Per-type reporting is on only when Report_by_machine_type is "true" or "yes", in any case
	 * and ignoring surrounding spaces; a missing or other value turns it off.
	 */
	public CtxXcXDCFMachTest(String passedInfo[])
	{
		super(passedInfo);
		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		String tmpValue = getValueForParam("Report_by_machine_type");
		
		if(tmpValue!=null&&(tmpValue.trim().equalsIgnoreCase("true") || tmpValue.trim().equalsIgnoreCase("yes")))
		{
			isReportByMachineType=true;
		}
		else 
		{
			isReportByMachineType = false;
		}
		
	}
	/**
	 * Swaps in empty detail tables, so lists from an earlier run are no longer reachable through
	 * these fields.
	 */
	@Override
	public void freeTest()
	{
		
		failedToStartHash = new Hashtable();
		stuckOnBootHash = new Hashtable();
		unregisteredHash = new Hashtable();
		maximumLoadHash = new Hashtable();
		
	}
	
	/**
	 * Each table maps a group key, the same key passed to addNewMeasure, to a list of
	 * getDDInformation lists, one per machine in that fault state.
	 */
	public Hashtable failedToStartHash = new Hashtable();	
	public Hashtable stuckOnBootHash = new Hashtable();	
	public Hashtable unregisteredHash = new Hashtable();	
	public Hashtable maximumLoadHash = new Hashtable();	
	/**
	 * The constructor always overwrites this initial true.
	 */
	private boolean isReportByMachineType=true;;
	//This method can be used to  do the required analysis and hash the values
	@Override
	public void computeMeasures(Hashtable dsTests)
	{
		
		try
		{
			// Reset on every call, so a group that has vanished since the last run leaves no stale
			// lists behind.
			failedToStartHash = new Hashtable();	
			stuckOnBootHash = new Hashtable();	
			unregisteredHash = new Hashtable();	
			maximumLoadHash = new Hashtable();	
			
			collectMetrics();
			// With no site output or no delivery groups, the method returns before adding any
			// measure, leaving the four tables empty.
			if(siteOutputHash == null || siteOutputHash.size() == 0) return;
			Hashtable deliveryGroupDetailsHash = (Hashtable)siteOutputHash.get(reportingName +":Delivery Groups");
			if(deliveryGroupDetailsHash==null || deliveryGroupDetailsHash.size() == 0) return;
			Hashtable sessionTypeHash = new Hashtable();
			// Maps each group name (column 1) to the session support of its type (column 5). Blank
			// keys and rows shorter than 8 are skipped. The machine loop looks this map up with
			// its own keys.
			for(Enumeration deliveryGroupKeyEnum = deliveryGroupDetailsHash.keys();deliveryGroupKeyEnum.hasMoreElements();)
			{
				String deliveryGroupKey = (String)deliveryGroupKeyEnum.nextElement();
				
				if(deliveryGroupKey==null || deliveryGroupKey.trim().length()==0)
				{
					continue;
				}
				ArrayList deliveryGroupRow = (ArrayList)deliveryGroupDetailsHash.get(deliveryGroupKey);
				if(deliveryGroupRow==null || deliveryGroupRow.size()<8)
				{
					continue;
					
				}
				sessionTypeHash.put((String)deliveryGroupRow.get(1),getSessionSupport((Integer)deliveryGroupRow.get(5)));
			}

			// The "all" totals collect groups when per-type reporting is off or the group has no
			// session type. The single and multi totals collect groups by type.
			// singleMachineMaxLoad is never added to, so it stays -5.
			double allFailedToStart=0;
			double allStuckOnBoot=0;
			double allUnregisteredMachines=0;
			double allMachinesAtMaxLoad=0;
			
			double singleMachineFailedToStart=0;
			double singleMachineStuckOnBoot=0;
			double singleMachineUnregisteredMachines=0;
			double singleMachineMaxLoad=-5;
			
			double multiMachineFailedToStart=0;
			double multiMachineStuckOnBoot=0;
			double multiMachineUnregisteredMachines=0;
			double multiMachineMaxLoad=0;
			
			// Each value is a list of machine rows for one group; only when this table is missing
			// or empty does the zero-filled delivery group branch below run instead.
			Hashtable currMachineDetailsHash = (Hashtable)controllerOutputHash.get(reportingName +":Machines");
			if(currMachineDetailsHash!=null && currMachineDetailsHash.size()>0)
			{
				for(Enumeration machineKeyEnum = currMachineDetailsHash.keys();machineKeyEnum.hasMoreElements();)
				{
					String machineKey = (String)machineKeyEnum.nextElement();
					ArrayList machineDetailsRow = (ArrayList)currMachineDetailsHash.get(machineKey);
					if(machineDetailsRow==null)
					{
						continue;
					}
					double failedToStart=0;
					double stuckOnBoot=0;
					double unregisteredMachines=0;
					double machineAtMaxLoad=0;	
					ArrayList failedToStartList =new ArrayList();
					ArrayList stuckOnBootList = new ArrayList();
					ArrayList unregisteredMachinesList = new ArrayList();
					ArrayList machineAtMaxLoadList = new ArrayList();
					int rowCount=machineDetailsRow.size(); 
					for(int loop=0;loop<rowCount;loop++)
					{
						ArrayList currRow = (ArrayList)machineDetailsRow.get(loop);
						// getDDInformation reads columns 0 to 30, so shorter rows are skipped
						// rather than indexed past their end.
						if(currRow==null || currRow.size()<31) continue;

						ArrayList currList = getDDInformation(currRow);
						
						// A machine counts in at most one bucket. Example: rows in states
						// FailedToStart, MaxCapacity and some other state give counts 1, 0, 0, 1,
						// and the third row is listed nowhere.
						String faultState = getFaultState((Integer)currRow.get(25));
						if(faultState.equalsIgnoreCase("FailedToStart"))
						{
							failedToStart++;
							failedToStartList.add(currList);
						}
						else if(faultState.equalsIgnoreCase("StuckOnBoot"))
						{
							stuckOnBoot++;
							stuckOnBootList.add(currList);
						}
						else if(faultState.equalsIgnoreCase("Unregistered"))
						{
							unregisteredMachines++;
							unregisteredMachinesList.add(currList);
						}
						else if(faultState.equalsIgnoreCase("MaxCapacity"))
						{
							machineAtMaxLoad++;
							machineAtMaxLoadList.add(currList);
						}
						
					}					

					// Example: a single-session group "Sales" becomes "Desktop OS Machines:Sales"
					// when isReportByNewDescriptor is set, else "Windows Client OS:Sales". Without
					// per-type reporting or a known session type the key stays "Sales".
					String modifiedMachineKey = machineKey;
					String sessionOption = (String)sessionTypeHash.get(machineKey);
				if(isReportByMachineType && sessionOption!=null)
				{
					if(sessionOption.equalsIgnoreCase("SingleSession"))
						{
						if(isReportByNewDescriptor)
						{
							modifiedMachineKey="Desktop OS Machines:"+machineKey;
						}
						else 
						{
							modifiedMachineKey="Windows Client OS:"+machineKey;
						}
							singleMachineFailedToStart+=failedToStart;	
							singleMachineStuckOnBoot+=stuckOnBoot;
							singleMachineUnregisteredMachines+=unregisteredMachines;
							// Single-session groups report -5 for max load and add nothing to that
							// total. Their MaxCapacity machines are still stored in
							// maximumLoadHash.
							machineAtMaxLoad=-5;
						}
						else if(sessionOption.equalsIgnoreCase("MultiSession"))
						{
							if(isReportByNewDescriptor)
							{
								modifiedMachineKey="Server OS Machines:"+machineKey;
							}
							else 
							{
								modifiedMachineKey="Windows Server OS:"+machineKey;
							}
							multiMachineFailedToStart+=failedToStart;	
							multiMachineStuckOnBoot+=stuckOnBoot;
							multiMachineUnregisteredMachines+=unregisteredMachines;
							multiMachineMaxLoad+=machineAtMaxLoad;
						}
				}
				else 
				{	
							allFailedToStart+=failedToStart;	
							allStuckOnBoot+=stuckOnBoot;
							allUnregisteredMachines+=unregisteredMachines;
							allMachinesAtMaxLoad+=machineAtMaxLoad;
				}
				
				// Each list is stored under the exact key of its measure, so every count matches
				// the number of entries in its list, except the forced -5 above.
				failedToStartHash.put(modifiedMachineKey,failedToStartList);
				stuckOnBootHash.put(modifiedMachineKey,stuckOnBootList);
				unregisteredHash.put(modifiedMachineKey,unregisteredMachinesList);
				maximumLoadHash.put(modifiedMachineKey,machineAtMaxLoadList);
				// Measure order is fixed: failed to start, stuck on boot, unregistered, max load.
				ArrayList currMeasure =new ArrayList();
				currMeasure.add(new Double(failedToStart));				
				currMeasure.add(new Double(stuckOnBoot));					
				currMeasure.add(new Double(unregisteredMachines));					
				currMeasure.add(new Double(machineAtMaxLoad));				
				addNewMeasure(modifiedMachineKey,currMeasure);
				}
			}
			else
			{
				// No machine rows: every valid delivery group still gets an all-zero measure so it
				// shows up. Single-session groups get -5 for max load.
				for(Enumeration deliveryGroupKeyEnum = deliveryGroupDetailsHash.keys();deliveryGroupKeyEnum.hasMoreElements();)
				{
					String deliveryGroupKey = (String)deliveryGroupKeyEnum.nextElement();
					
					if(deliveryGroupKey==null || deliveryGroupKey.trim().length()==0)
					{
						continue;
					}
					ArrayList deliveryGroupRow = (ArrayList)deliveryGroupDetailsHash.get(deliveryGroupKey);
					if(deliveryGroupRow==null || deliveryGroupRow.size()<8)
					{
						continue;
						
					}
					
					String currMachineKey = (String)deliveryGroupRow.get(1);
					Integer currMachineType = (Integer) deliveryGroupRow.get(5);
					String sessionOption = getSessionSupport(currMachineType);
					String modifiedMachineKey=currMachineKey;
					double failedToStart=0;
					double stuckOnBoot=0;
					double unregisteredMachines=0;
					double machineAtMaxLoad=0;
					// Unlike the machine loop, the prefix here depends on the type value itself
					// being present, not on a lookup in sessionTypeHash.
					if(isReportByMachineType && currMachineType!=null)
					{
						
						if(sessionOption.equalsIgnoreCase("SingleSession"))
						{
							if(isReportByNewDescriptor)
							{
								modifiedMachineKey="Desktop OS Machines:"+currMachineKey;
							}
							else 
							{
								modifiedMachineKey="Windows Client OS:"+currMachineKey;
							}
							machineAtMaxLoad=-5;
						}
						else if(sessionOption.equalsIgnoreCase("MultiSession"))
						{
							if(isReportByNewDescriptor)
							{
								modifiedMachineKey="Server OS Machines:"+currMachineKey;
							}
							else 
							{
								modifiedMachineKey="Windows Server OS:"+currMachineKey;
							}
						}
					}
					ArrayList tempMeasureArray = new ArrayList();
					
					tempMeasureArray.add(new Double(failedToStart));			
					tempMeasureArray.add(new Double(stuckOnBoot));				
					tempMeasureArray.add(new Double(unregisteredMachines));				
					tempMeasureArray.add(new Double(machineAtMaxLoad));
					addNewMeasure(modifiedMachineKey,tempMeasureArray);
				}
			}
			
			// With per-type reporting on, both typed "All" rows are added even when their counts
			// are zero. Otherwise a single "All" row carries the untyped totals.
			if(isReportByMachineType)
			{
				ArrayList tempMeasureArray = new ArrayList();
				tempMeasureArray.add(new Double(singleMachineFailedToStart));		
				tempMeasureArray.add(new Double(singleMachineStuckOnBoot));			
				tempMeasureArray.add(new Double(singleMachineUnregisteredMachines));			
				tempMeasureArray.add(new Double(singleMachineMaxLoad));
				if(isReportByNewDescriptor)
				{
					addNewMeasure("Desktop OS Machines:All",tempMeasureArray);
				}	
				else 
				{
					addNewMeasure("Windows Client OS:All",tempMeasureArray);
					
				}
					
				tempMeasureArray = new ArrayList();
				tempMeasureArray.add(new Double(multiMachineFailedToStart));	
				tempMeasureArray.add(new Double(multiMachineStuckOnBoot));	
				tempMeasureArray.add(new Double(multiMachineUnregisteredMachines));
				tempMeasureArray.add(new Double(multiMachineMaxLoad));
				if(isReportByNewDescriptor)
				{
					addNewMeasure("Server OS Machines:All",tempMeasureArray);
				}	
				else 
				{
					addNewMeasure("Windows Server OS:All",tempMeasureArray);
					
				}
			}
			else 
			{
				ArrayList tempMeasureArray = new ArrayList();
				tempMeasureArray.add(new Double(allFailedToStart));		
				tempMeasureArray.add(new Double(allStuckOnBoot));	
				tempMeasureArray.add(new Double(allUnregisteredMachines));	
				tempMeasureArray.add(new Double(allMachinesAtMaxLoad));	
				addNewMeasure("All",tempMeasureArray);
			}
			

				
		}
		catch(Exception e)
		{
			// Any exception in the analysis, including a cast failure on a column of unexpected
			// type, is logged with its stack trace instead of being thrown.
			String landscapeHashTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity, landscapeHashTrace);
		}
		
	}
	
    /**
     * Converts one 31-column machine row into a 17-entry display list. Column 15 becomes a
     * deregistration reason text, column 18 a connected session count, column 17 a power state
     * string. The maintenance (6) and ICA port (8) flags become "Yes" or "No" when they read as
     * true or false, and any other text passes through.
     */
    private ArrayList getDDInformation(ArrayList currRow) {
        String machineKey = (String)currRow.get(0);
        String agentVersion = (String)currRow.get(1);
        String ipAddress = (String)currRow.get(2);
        String windowsOS = (String)currRow.get(3);
        String machineName = (String)currRow.get(4);
        Integer machineType = (Integer)currRow.get(5);
        Boolean inMaintainanceMode = (Boolean)currRow.get(6);
        Boolean powerManagement = (Boolean)currRow.get(7);
        Boolean registeredIcaPort = (Boolean)currRow.get(8);
		String currentLoad = (String)currRow.get(9);
		String deliveryGroup = (String)currRow.get(10);
		String controllerIP = (String)currRow.get(11);
		String controllerState = (String)currRow.get(12);
		Integer currRegStateInt = (Integer)currRow.get(13);
		String uid = (String)currRow.get(14);
		Integer lastDeRegReasonInt = (Integer)currRow.get(15);
		String computerState = (String)currRow.get(16);
		Integer powerStateInt = (Integer)currRow.get(17);
		Integer spare18IntValue = (Integer)currRow.get(18);
		String zoneName = (String)currRow.get(19);
		String clientIP = (String)currRow.get(20);
		String machineState = (String)currRow.get(21);
		Integer faultStateInt = (Integer)currRow.get(22);
		String serverSession= (String)currRow.get(23);
		Boolean registeredPowerManagedMachine=(Boolean)currRow.get(24);
		Integer FaultStateInt=(Integer)currRow.get(25);
		String faultState=(String)currRow.get(26);
		String receiverVersion=(String)currRow.get(27);
		String currStatus=(String)currRow.get(28);
		Integer controllerPort=(Integer)currRow.get(29);
		Integer machineTypeNew=(Integer)currRow.get(30);
		
        String lastDeregisteredReason = getLastDeregisteredReason(lastDeRegReasonInt);
		int connectedSessionCount  = getIntValue(spare18IntValue);
		String sessionSupportStr = getSessionSupport(machineTypeNew);
		String inMaintainanceMode1 = getBooleanValue(inMaintainanceMode);
		String registeredIcaPort1 = getBooleanValue(registeredIcaPort);
		String currPowerStateStr = getPowerState(powerStateInt);
		
		// getBooleanValue's text is compared ignoring case, so "TRUE" and "true" both become
		// "Yes".
		if(inMaintainanceMode1.equalsIgnoreCase("true"))
		{
			inMaintainanceMode1 = "Yes";
		}
		else if(inMaintainanceMode1.equalsIgnoreCase("false"))
		{
			inMaintainanceMode1 = "No";
		}
		if(registeredIcaPort1.equalsIgnoreCase("true"))
		{
			registeredIcaPort1  = "Yes";
		}
		else if(registeredIcaPort1.equalsIgnoreCase("false"))
		{
			registeredIcaPort1 = "No";
		}
		// Output order differs from input order. Status from column 28 lands at index 2, machine
		// name (column 4) at index 3 ahead of the OS (column 3), and the session count at index 13
		// as a string.
		ArrayList retArray=new ArrayList();
		retArray.add(agentVersion);retArray.add(ipAddress);
		retArray.add(currStatus);
		retArray.add(machineName);retArray.add(windowsOS);
		retArray.add(currentLoad);	retArray.add(deliveryGroup);retArray.add(controllerIP);
		retArray.add(controllerState);	retArray.add(lastDeregisteredReason); 		retArray.add(computerState);
		retArray.add(serverSession);		retArray.add(zoneName);
		retArray.add(connectedSessionCount +"");
		retArray.add(inMaintainanceMode1);retArray.add(registeredIcaPort1);retArray.add(currPowerStateStr);
        return retArray;
    }
	
	
	/**
	 * Prints a fixed greeting and touches nothing else in the class.
	 */
	public static void main(String args[])
	{
		System.out.println("Hello World!");
	}
	
}
