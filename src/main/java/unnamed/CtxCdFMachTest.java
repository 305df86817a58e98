/*
 * Counts, for each reported entry, the machines in four fault states (failed to start, stuck on
 * boot, unregistered, max capacity). It works from the tables that collectMetrics leaves in
 * siteOutputHash and reports each row through addNewMeasure. The constructor reads the
 * configuration that picks one of two modes: a rolling window of days, or cycle-to-cycle counting.
 * Each computeMeasures call maps delivery groups to session support, walks every machine record,
 * emits one row per entry, and then emits the per-type or site-wide "All" rows. In cycle-to-cycle
 * mode, prevFailedMachineHash and isFirstTime carry state between calls, so that only faults not
 * seen in the previous call are counted. getDDInformation turns each raw record into the detail
 * row kept in the tables.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class CtxCdFMachTest extends CtxCdODataBase
{

    //-------------------------------------------------------------------------
    // Place any variables unique to this test here on the following lines
    //-------------------------------------------------------------------------
    public Hashtable failedToStartHash = new Hashtable();
    /**
     * These four tables, together with failedToStartHash above, are filled only in window mode.
     * Each maps an entry name, which may carry a machine-type prefix, to the detail rows that
     * getDDInformation built for that fault state.
     */
    public Hashtable stuckOnBootHash = new Hashtable();
    public Hashtable unregisteredHash = new Hashtable();
    public Hashtable maximumLoadHash = new Hashtable();

    /**
     * Filled only in cycle-to-cycle mode, and only from the second call on. They hold detail rows
     * for faults whose machine-and-time key was absent in the previous call.
     */
    public Hashtable recentFailedToStartDDHash = new Hashtable();
    public Hashtable recentStuckOnBootDDHash = new Hashtable();
    public Hashtable recentUnregisteredDDHash = new Hashtable();
    public Hashtable recentMaxLoadDDHash = new Hashtable();

    //-------------------------------------------------------------------------
    // Place Instance Variables associated with the test configuartion parms
    // here on the lines below
    //-------------------------------------------------------------------------

    private boolean isShowSiteWideInfo = true;
    /**
     * When true, an entry whose delivery group maps to SingleSession or MultiSession gets a type
     * prefix and is summed into that type's totals instead of the "All" row.
     */
    private boolean isReportByMachineType = true;

    /**
     * Reset at the start of every computeMeasures call and set while walking machines. They decide
     * whether the "Desktop OS Machines:All" and "Server OS Machines:All" rows are emitted.
     */
    private boolean isFoundDesktopOSMachines = false;
    private boolean isFoundServerOSMachines = false;

    /**
     * Window length in days. Any value at or below zero, including the -1 default, selects
     * cycle-to-cycle mode.
     */
    private double daysToConsider = -1.0;
    /**
     * Keys of the form lowercased machine name + "#@#" + fault time from the previous
     * cycle-to-cycle call. The whole table is replaced after each such call that reaches the
     * machine walk.
     */
    private Hashtable prevFailedMachineHash = new Hashtable();


    /**
     * Stays true until the first cycle-to-cycle call finishes its machine walk. That call only
     * primes prevFailedMachineHash and reports no totals.
     */
    private boolean isFirstTime = true;
    /**
     * Constructor; reads the test configuration parameters.
     */
    public CtxCdFMachTest(String[] lemProps)
    {

        super(lemProps);

        //-------------------------------------------------------------------------
        // Set the number of measure value fields you will report
        //-------------------------------------------------------------------------

        setMeasureCount(measureCount); // measureCount is predefined
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        // Only "true" or "yes" turn a flag on, in any case and ignoring surrounding spaces. A
        // missing value or any other text such as "on" or "1" turns it off.
        String param = getValueForParam("Show_site_wide_information");
        if(param != null && (param.trim().equalsIgnoreCase("true") || param.trim().equalsIgnoreCase("yes")))
        {
            isShowSiteWideInfo = true;
        }
        else
        {
            isShowSiteWideInfo = false;
        }
        param = getValueForParam("Report_by_machine_type");
        if(param != null && (param.trim().equalsIgnoreCase("true") || param.trim().equalsIgnoreCase("yes")))
        {
            isReportByMachineType = true;
        }
        else
        {
            isReportByMachineType = false;
        }
        // For example, "2.5" gives a 2.5-day window. "none", blank or missing give -1, which is
        // cycle mode, and so do "0" or a negative number. Unparsable text such as "week" falls
        // back to 7 days after printing the stack trace.
        param = getValueForParam("Show_failed_machine_in_days");
        if(param != null && param.trim().length() > 0)
        {
            String str = param.trim();
            if(str.equalsIgnoreCase("none"))
            {
               daysToConsider = -1.0;
            }
            else
            {
                try
                {
                    daysToConsider = Double.parseDouble(str);
                }
                catch(Exception en)
                {
                    daysToConsider = 7;
                    en.printStackTrace();
                }
            }
        }
        else
        {
            daysToConsider = -1.0;
        }


    } // END of Constructor

    /*--------------------------------------------------------------------------------------
     * Custom shutdown processing: drop the collected details.
     *--------------------------------------------------------------------------------------*/
    @Override
    public void freeTest()
    {
        // Swaps in new empty tables. prevFailedMachineHash and isFirstTime are left alone, so the
        // cycle-to-cycle state survives this call.
        failedToStartHash = new Hashtable();
        stuckOnBootHash = new Hashtable();
        unregisteredHash = new Hashtable();
        maximumLoadHash = new Hashtable();

        recentFailedToStartDDHash = new Hashtable();
        recentStuckOnBootDDHash = new Hashtable();
        recentUnregisteredDDHash = new Hashtable();
        recentMaxLoadDDHash = new Hashtable();
    }


    /**
     * Counts the failed-to-start, stuck-on-boot, unregistered and max-capacity machines
     * for each entry, stores their details and reports the counts and totals.
     */
    @Override
    public void computeMeasures(Hashtable historyHash)
    {

    	try
		{

    		// Rebuilt on every call so the detail tables only ever describe the current cycle.
    		failedToStartHash = new Hashtable();
    		stuckOnBootHash = new Hashtable();
    		unregisteredHash = new Hashtable();
    		maximumLoadHash = new Hashtable();

    		recentFailedToStartDDHash = new Hashtable();
    		recentStuckOnBootDDHash = new Hashtable();
    		recentUnregisteredDDHash = new Hashtable();
    		recentMaxLoadDDHash = new Hashtable();

        	isFoundDesktopOSMachines = false;
        	isFoundServerOSMachines = false;

        	long currentTimeMills = System.currentTimeMillis();
        	// A value of 1 means cycle-to-cycle mode and 0 means window mode. With a 7-day window,
        	// compareTimeMills becomes 7 × EgConfigInfo.msecPerDay.
        	int isFirstSnapShotCollect = 1;
        	long compareTimeMills = 0;
        	if(daysToConsider > 0)
        	{
        		isFirstSnapShotCollect = 0;
        		compareTimeMills = (long)(daysToConsider * com.eg.EgConfigInfo.msecPerDay);
        	}
        	if(prevFailedMachineHash == null)
        	{
        		// initialize the container
        		prevFailedMachineHash = new Hashtable();
        	}

    	    // Map each delivery group to its session support type.

		    collectMetrics();

			// Each early return leaves no rows for this cycle. It also leaves
			// prevFailedMachineHash and isFirstTime unchanged, so the next call still compares
			// against the last complete walk.
			if(siteOutputHash == null || siteOutputHash.size() == 0)
			{
				return;
			}

			Hashtable deliveryGroups = (Hashtable)siteOutputHash.get(reportingName +
	        ":Delivery Groups");

			if(deliveryGroups == null || deliveryGroups.size() == 0)
			{
				return;
			}

			Hashtable sessionSupportHash = new Hashtable();
			Enumeration comNames = deliveryGroups.keys();
			while(comNames.hasMoreElements())
			{
				String deliveryGroupName = (String)comNames.nextElement();
				if(deliveryGroupName == null || deliveryGroupName.trim().length() == 0)
				{
					continue;
				}
				ArrayList deliveryGroupInfoList = (ArrayList)deliveryGroups.get(deliveryGroupName);
				// Groups with fewer than 8 fields are skipped. Element 1 becomes the key and
				// element 5 is turned into a session support label by getSessionSupport.
				if(deliveryGroupInfoList == null || deliveryGroupInfoList.size() < 8)
				{
					continue;
				}
				String deliveryGroupNameFromList = (String)deliveryGroupInfoList.get(1);
				Integer sessionSupport = (Integer)deliveryGroupInfoList.get(5);
				String sessSupport = getSessionSupport(sessionSupport);
				sessionSupportHash.put(deliveryGroupNameFromList, sessSupport);
			}
	        //--------- Walk thru the machines and count them by fault state,
	        //--------- by machine type and/or site total depending upon
	        //--------- test configuartion parm settings

			double totalFailedToStartTotal = 0;
			// There are three families of totals: site-wide, desktop and server. Each has a
			// snapshot twin that is filled only by cycle-to-cycle calls after the first. The
			// desktop max-capacity total starts at -5 and is never added to, so that slot of the
			// desktop "All" row always carries -5.
			double totalStuckOnBootTotal = 0;
			double totalUnregisteredTotal = 0;
			double totalMaxCapacityTotal = 0;

			double snapshotFailedToStartTotal = 0;
			double snapshotStuckOnBootTotal = 0;
			double snapshotUnregisteredTotal = 0;
			double snapshotMaxCapacityTotal = 0;

			double desktopFailedToStartTotal = 0;
			double desktopStuckOnBootTotal = 0;
			double desktopUnregisteredTotal = 0;
			double desktopMaxCapacityTotal = -5;

			double snapshotDesktopFailedToStartTotal = 0;
			double snapshotDesktopStuckOnBootTotal = 0;
			double snapshotDesktopUnregisteredTotal = 0;
			double snapshotDesktopMaxCapacityTotal = -5;

			double serverFailedToStartTotal = 0;
			double serverStuckOnBootTotal = 0;
			double serverUnregisteredTotal = 0;
			double serverMaxCapacityTotal = 0;

			double snapshotServerFailedToStartTotal = 0;
			double snapshotServerStuckOnBootTotal = 0;
			double snapshotServerUnregisteredTotal = 0;
			double snapshotServerMaxCapacityTotal = 0;

		    Hashtable machines = (Hashtable)siteOutputHash.get(reportingName +
		        ":Machines");

		    if(machines == null || machines.size() == 0)
		    {
		        return;
		    }
	        // Collects every machine-and-time key seen in this call. It becomes
	        // prevFailedMachineHash once the walk ends.
	        Hashtable failedMachineHash = new Hashtable();

		    Enumeration e = machines.keys();
		    while(e.hasMoreElements())
		    {
		        String machineName = (String)e.nextElement();
		        // get machine attribute list
		        ArrayList machineAttList = (ArrayList)machines.get(machineName);
		        if(machineAttList == null)
		        {
		            continue;
		        }

		        double failedToStartCount = 0;
		        double stuckOnBootCount = 0;
				double unregisteredCount = 0;
				double maxCapacityCount = 0;
				double datetimeCount = 0;

				ArrayList failedToStartDDList = new ArrayList();
				ArrayList stuckOnBootDDList = new ArrayList();
				ArrayList unregisteredDDList = new ArrayList();
				ArrayList maxCapacityDDList = new ArrayList();

		        int entries = machineAttList.size();
		        for(int i = 0; i < entries; i++)
		        {
		            ArrayList attList = (ArrayList)machineAttList.get(i);

		            // Records with fewer than 31 fields are skipped because getDDInformation reads
		            // positions 0 through 30.
		            if(attList == null || attList.size() < 31)
		            {
		                continue;
		            }
		            try
		            {
							String faultyTimeStr = (String)attList.get(23);  // RuntimePcmsmLastFaultyTime
							if(faultyTimeStr != null)
							{
								// The fault time must match month/day/year with a 12-hour clock
								// and an AM/PM marker in US locale. Any other form throws and
								// lands in the catch below.
								SimpleDateFormat enFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
								Date fTime = enFormat.parse(faultyTimeStr);
								if(isFirstSnapShotCollect == 0)
								{
									// Example with a 7-day window: a fault 8 days old exceeds the
									// limit and is skipped, while a 6-day-old fault is counted. A
									// fault time in the future gives a negative difference and is
									// counted.
									if((currentTimeMills - fTime.getTime()) > compareTimeMills)
									{
										continue;
									}
								}
								else
								{
									// creating list of failed machine to contain previous failed
									// machine information for future compare
									String mchineName = (String)attList.get(1);
									// this index represent the key, which is concatenation of machine name and
									// last fault time
									String faultTimeAndMachineNameStr = (mchineName + "#@#" +  faultyTimeStr).toLowerCase();
									// The key is added before the skip check, so a fault that
									// persists stays in the next call's previous set and stays
									// suppressed there. Lowercasing means case differences alone
									// never make a new key.
									failedMachineHash.put(faultTimeAndMachineNameStr, faultyTimeStr);
									if(prevFailedMachineHash.containsKey(faultTimeAndMachineNameStr))
									{
										// the failed machine details are already displayed in previous cycle,
										// no need to diaply it again. Skip it
										continue;
									}
								}
							}
		            }
					catch(Exception ep)
					{
						// After a parse failure the record is still counted, because no continue
						// is reached. A record with no fault time is likewise counted in both
						// modes and never enters failedMachineHash.
						ep.printStackTrace();
					}
					ArrayList ddAttArrayList = getDDInformation(attList);
					// The state comes from position 25 through getFaultState. getDDInformation has
					// already run, so a row with any other state is built but stored nowhere.
					Integer faultStateInt = (Integer)attList.get(25);    // RuntimePcmsmFaultState
					String faultState = getFaultState(faultStateInt);
					if(faultState.equalsIgnoreCase("FailedToStart"))
					{
						failedToStartCount++;
						failedToStartDDList.add(ddAttArrayList);
					}
					else if(faultState.equalsIgnoreCase("StuckOnBoot"))
					{
						stuckOnBootCount++;
						stuckOnBootDDList.add(ddAttArrayList);
					}
					else if(faultState.equalsIgnoreCase("Unregistered"))
					{
						unregisteredCount++;
						unregisteredDDList.add(ddAttArrayList);
					}
					else if(faultState.equalsIgnoreCase("MaxCapacity"))
					{
						maxCapacityCount++;
						maxCapacityDDList.add(ddAttArrayList);
					}



		        } // end of for loop

	            String fullEntryName = machineName;
	            // The session support lookup uses the machines-table key, so only entries whose
	            // key matches a delivery group name from element 1 can be typed.
	            String sessionSupport = (String)sessionSupportHash.get(machineName);

	            if(isReportByMachineType && sessionSupport != null)
	            {
	                if(sessionSupport.equalsIgnoreCase("SingleSession"))
	                {
	                    isFoundDesktopOSMachines = true;
	                    fullEntryName = "Desktop OS Machines:" + machineName;
	                    desktopFailedToStartTotal += failedToStartCount;
	                    desktopStuckOnBootTotal += stuckOnBootCount;
	                    desktopUnregisteredTotal += unregisteredCount;
	                    // Desktop entries report -5 in their max-capacity slot. Their max-capacity
	                    // detail list is still stored in window mode.
	                    maxCapacityCount = -5;
	                }
	                else if(sessionSupport.equalsIgnoreCase("MultiSession"))
	                {
	                    isFoundServerOSMachines = true;
	                    fullEntryName = "Server OS Machines:" + machineName;
	                    serverFailedToStartTotal += failedToStartCount;
	                    serverStuckOnBootTotal += stuckOnBootCount;
	                    serverUnregisteredTotal += unregisteredCount;
	                    serverMaxCapacityTotal += maxCapacityCount;

	                }

	            }
	            else
	            {
	            	// Reached when typing is off or no session support was found. Under typing, an
	            	// entry whose label is neither SingleSession nor MultiSession keeps its plain
	            	// name and adds to no total.
	            	totalFailedToStartTotal += failedToStartCount;
	            	totalStuckOnBootTotal += stuckOnBootCount;
	            	totalUnregisteredTotal += unregisteredCount;
	            	totalMaxCapacityTotal += maxCapacityCount;
	            }


	            double saveSnapshotFailedToStart = 0;
	            double saveSnapshotStuckOnBoot = 0;
	            double saveSnapshotUnregistered = 0;
	            double saveSnapshotMaxCapacity = 0;
	            // In cycle mode the first four values are always -5. The snapshot values are -5 on
	            // the first call and this call's new-fault counts afterwards. Window mode is the
	            // reverse: real counts first, -5 in the snapshot slots.
	            if(isFirstSnapShotCollect != 0)
	            {
					if(isFirstTime)
					{
					    saveSnapshotFailedToStart = -5;
						saveSnapshotStuckOnBoot = -5;
						saveSnapshotUnregistered = -5;
						saveSnapshotMaxCapacity = -5;
					}
					else
					{
					    saveSnapshotFailedToStart = failedToStartCount;
						saveSnapshotStuckOnBoot = stuckOnBootCount;
						saveSnapshotUnregistered = unregisteredCount;
						saveSnapshotMaxCapacity = maxCapacityCount;

					    recentFailedToStartDDHash.put(fullEntryName, failedToStartDDList);
						recentStuckOnBootDDHash.put(fullEntryName, stuckOnBootDDList);
						recentUnregisteredDDHash.put(fullEntryName, unregisteredDDList);
						recentMaxLoadDDHash.put(fullEntryName, maxCapacityDDList);
					}

					failedToStartCount = -5;
					stuckOnBootCount = -5;
					unregisteredCount = -5;
					maxCapacityCount = -5;
	            }
	            else
	            {
	            	saveSnapshotFailedToStart = -5;
	            	saveSnapshotStuckOnBoot = -5;
	            	saveSnapshotUnregistered = -5;
	            	saveSnapshotMaxCapacity = -5;

	            	failedToStartHash.put(fullEntryName, failedToStartDDList);
	            	stuckOnBootHash.put(fullEntryName, stuckOnBootDDList);
	            	unregisteredHash.put(fullEntryName, unregisteredDDList);
	            	maximumLoadHash.put(fullEntryName, maxCapacityDDList);




	            }

		            // A row holds four window values, followed by four snapshot values only when
		            // measureCount exceeds 4.
		            ArrayList al = new ArrayList();
		            al.add(new Double(failedToStartCount));
		            al.add(new Double(stuckOnBootCount));
		            al.add(new Double(unregisteredCount));
		            al.add(new Double(maxCapacityCount));

		            if(measureCount > 4)
		            {
		            	al.add(new Double(saveSnapshotFailedToStart));
		            	al.add(new Double(saveSnapshotStuckOnBoot));
		            	al.add(new Double(saveSnapshotUnregistered));
		            	al.add(new Double(saveSnapshotMaxCapacity));

		            }
		            addNewMeasure(fullEntryName, al);


		    } // end of while loop for entity
		    // saves the collected failed machine information for future comparison
		    if(isFirstSnapShotCollect != 0)
		    {
		    	// The clone of this call's keys replaces the previous set, so a key missing in
		    	// this call is forgotten and would be counted again if it reappeared later.
		    	if(failedMachineHash != null)
		    	{
		    		prevFailedMachineHash = (Hashtable)failedMachineHash.clone();
		    	}
		    	// if this is the first time then only save the hash and do nothing
		    	if(isFirstTime)
		    	{
		    		// The first cycle-to-cycle call stops here, after the per-entry rows, so no
		    		// "All" rows are emitted on that call.
		    		isFirstTime = false;
		    		return;
		    	}
		    	// Later calls copy each total into its snapshot slot and then put -5 in the window
		    	// slots, mirroring the per-entry rows.
		    	snapshotFailedToStartTotal = totalFailedToStartTotal;
		    	snapshotStuckOnBootTotal = totalStuckOnBootTotal;
		    	snapshotUnregisteredTotal = totalUnregisteredTotal;
		    	snapshotMaxCapacityTotal = totalMaxCapacityTotal;

				snapshotDesktopFailedToStartTotal = desktopFailedToStartTotal;
		    	snapshotDesktopStuckOnBootTotal = desktopStuckOnBootTotal;
		    	snapshotDesktopUnregisteredTotal = desktopUnregisteredTotal;
		    	snapshotDesktopMaxCapacityTotal = desktopMaxCapacityTotal;

		    	snapshotServerFailedToStartTotal = serverFailedToStartTotal;
		    	snapshotServerStuckOnBootTotal = serverStuckOnBootTotal;
		    	snapshotServerUnregisteredTotal = serverUnregisteredTotal;
		    	snapshotServerMaxCapacityTotal = serverMaxCapacityTotal;

		    	totalFailedToStartTotal = -5;
		    	totalStuckOnBootTotal = -5;
		    	totalUnregisteredTotal = -5;
		    	totalMaxCapacityTotal = -5;

		    	desktopFailedToStartTotal = -5;
		    	desktopStuckOnBootTotal = -5;
		    	desktopUnregisteredTotal = -5;
		    	desktopMaxCapacityTotal = -5;

		    	serverFailedToStartTotal = -5;
		    	serverStuckOnBootTotal = -5;
		    	serverUnregisteredTotal = -5;
		    	serverMaxCapacityTotal = -5;



		    }
		    else
		    {
		    	// In window mode the snapshot slots of every aggregate row get -5.
		    	snapshotFailedToStartTotal = -5;
		    	snapshotStuckOnBootTotal = -5;
		    	snapshotUnregisteredTotal = -5;
		    	snapshotMaxCapacityTotal = -5;

		    	snapshotDesktopFailedToStartTotal = -5;
		    	snapshotDesktopStuckOnBootTotal = -5;
		    	snapshotDesktopUnregisteredTotal = -5;
		    	snapshotDesktopMaxCapacityTotal = -5;

		    	snapshotServerFailedToStartTotal = -5;
		    	snapshotServerStuckOnBootTotal = -5;
		    	snapshotServerUnregisteredTotal = -5;
		    	snapshotServerMaxCapacityTotal = -5;
		    }


	        // Per-type "All" rows appear only for types met in this call. With typing off, a
	        // single "All" row carries the site totals.
	        if(isReportByMachineType)
	        {
	            if(isFoundDesktopOSMachines)
	            {
		            ArrayList al = new ArrayList();
		            al.add(new Double(desktopFailedToStartTotal));
		            al.add(new Double(desktopStuckOnBootTotal));
		            al.add(new Double(desktopUnregisteredTotal));
		            al.add(new Double(desktopMaxCapacityTotal));

		            if(measureCount > 4)
		            {
		            	al.add(new Double(snapshotDesktopFailedToStartTotal));
		            	al.add(new Double(snapshotDesktopStuckOnBootTotal));
		            	al.add(new Double(snapshotDesktopUnregisteredTotal));
		            	al.add(new Double(snapshotDesktopMaxCapacityTotal));

		            }

		            addNewMeasure("Desktop OS Machines:All", al);
	            }
	            if(isFoundServerOSMachines)
	            {
	            	ArrayList al = new ArrayList();
		            al.add(new Double(serverFailedToStartTotal));
		            al.add(new Double(serverStuckOnBootTotal));
		            al.add(new Double(serverUnregisteredTotal));
		            al.add(new Double(serverMaxCapacityTotal));

		            if(measureCount > 4)
		            {
		            	al.add(new Double(snapshotServerFailedToStartTotal));
		            	al.add(new Double(snapshotServerStuckOnBootTotal));
		            	al.add(new Double(snapshotServerUnregisteredTotal));
		            	al.add(new Double(snapshotServerMaxCapacityTotal));

		            }

		            addNewMeasure("Server OS Machines:All", al);
	            }


	        }
	        else
	        {
	            ArrayList al = new ArrayList();
	            al.add(new Double(totalFailedToStartTotal));
	            al.add(new Double(totalStuckOnBootTotal));
	            al.add(new Double(totalUnregisteredTotal));
	            al.add(new Double(totalMaxCapacityTotal));

	            if(measureCount > 4)
	            {
	            	al.add(new Double(snapshotFailedToStartTotal));
	            	al.add(new Double(snapshotStuckOnBootTotal));
	            	al.add(new Double(snapshotUnregisteredTotal));
	            	al.add(new Double(snapshotMaxCapacityTotal));

	            }

	            addNewMeasure("All", al);

	        }



		}
		catch(Exception e)
		{
			// Any exception, including a failed cast in getDDInformation, ends the rest of this
			// call and is logged with its stack trace against entity.
			String err = EgInstallInfo.getStackTraceAsString(e);
			String errMsg = "ERROR";
			logToErrorFile(errMsg, entity, err);
		}
    } // end of compute measures

	/**
	 * Reads positions 0 through 30 with fixed casts, so the caller must pass at least 31 fields of
	 * the expected types. It returns a 17-element row whose positional order every consumer of the
	 * detail tables depends on.
	 */
	private ArrayList getDDInformation(ArrayList attList)
	{

  		String deliveryGroup = (String)attList.get(0);
 		String deliveryGroupUid = (String)attList.get(1);
 		String machineUid = (String)attList.get(2);
 		String machineDNSName = (String)attList.get(3);
 		String namesForMachineName = (String)attList.get(4);
 		Integer agentVersionInt = (Integer)attList.get(5);
 		Boolean currentConnectedToBroker = (Boolean)attList.get(6);
 		Boolean currentLoggedOnWithUser = (Boolean)attList.get(7);
 		Boolean currentDesktopOSMachine = (Boolean)attList.get(8);
 		String ipAddress = (String)attList.get(9);
 		String lastUserName = (String)attList.get(10);
 		String computerFaultMessage = (String)attList.get(11);
 		String runtimePcmsmConsecutiveLogonFailures = (String)attList.get(12);
 		Integer runtimePcmsmDeregisterMode = (Integer)attList.get(13);
 		String runtimePcmsmReasonControllerActivity = (String)attList.get(14);
 		Integer runtimePcmsmLastDeregisteredReason = (Integer)attList.get(15);
 		String runtimePcmsmLastFaultyControllerActivity = (String)attList.get(16);
 		Integer runtimePcmsmFaultState = (Integer)attList.get(17);
 		Integer hypervisorPowerState = (Integer)attList.get(18);
 		String runtimePcmsmCatalogSyncTime = (String)attList.get(19);
 		String runtimePcmsmFaultUpdateTime = (String)attList.get(20);
 		String runtimePcmsmHostingName = (String)attList.get(21);
 		Integer runtimePcmsmLogLevel = (Integer)attList.get(22);
 		String runtimePcmsmLastFaultyTime = (String)attList.get(23);
 		Boolean runtimeFaultTracked = (Boolean)attList.get(24);
 		Integer runtimeRegistrationState = (Integer)attList.get(25);
 		String runtimeRegistrationStateChangeTime = (String)attList.get(26);
 		String agentOsVersion = (String)attList.get(27);
 		String namesForMachineDNSName = (String)attList.get(28);
 		Integer hypervisorConnectionState = (Integer)attList.get(29);
 		Integer runtimePcmsmRegistrationAttemptCount = (Integer)attList.get(30);


		// Helper lookups turn the numeric codes into display text before the row is assembled.
		String lastDeregisteredReasonStr = getLastDeregisteredReason(runtimePcmsmLastDeregisteredReason);
		int sessionCount = getIntValue(hypervisorPowerState);
		getSessionSupport(runtimePcmsmRegistrationAttemptCount);
		String connectedStr = getBooleanValue(currentConnectedToBroker);
		String loggedOnWithUserStr = getBooleanValue(currentLoggedOnWithUser);
		String powerStateStr = getPowerState(runtimePcmsmFaultState);
		// Only "true" and "false", in any case, become "Yes" and "No". Any other string from
		// getBooleanValue passes through unchanged.
		if(connectedStr.equalsIgnoreCase("true"))
		{
			connectedStr = "Yes";
		}
		else if(connectedStr.equalsIgnoreCase("false"))
		{
			connectedStr = "No";
		}
		if(loggedOnWithUserStr.equalsIgnoreCase("true"))
		{
			loggedOnWithUserStr = "Yes";
		}
		else if(loggedOnWithUserStr.equalsIgnoreCase("false"))
		{
			loggedOnWithUserStr = "No";
		}

  		ArrayList arrayList = new ArrayList();
		arrayList.add(deliveryGroupUid);
		arrayList.add(machineUid);
		arrayList.add(namesForMachineDNSName);
		arrayList.add(namesForMachineName);
		arrayList.add(machineDNSName);
		arrayList.add(ipAddress);
		arrayList.add(lastUserName);
		arrayList.add(computerFaultMessage);
		arrayList.add(runtimePcmsmConsecutiveLogonFailures);
		arrayList.add(lastDeregisteredReasonStr);
		arrayList.add(runtimePcmsmLastFaultyControllerActivity);
		arrayList.add(runtimePcmsmLastFaultyTime);
		arrayList.add(runtimePcmsmCatalogSyncTime);
		// The integer is appended as a decimal string, so every element of the row is a String.
		arrayList.add(sessionCount + "");
		arrayList.add(connectedStr);
		arrayList.add(loggedOnWithUserStr);
		arrayList.add(powerStateStr);

		return arrayList;


	}

	/**
	 * Only prints a fixed line. The real work runs through the constructor and computeMeasures.
	 */
	public static void main(String[] args)
	{
		System.out.println("Hello World!");
	}
} //**** End of class ****
