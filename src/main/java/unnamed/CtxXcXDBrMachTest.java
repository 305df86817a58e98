/*
 * Turns per-machine rows collected by the base class into per-catalog machine and session counts.
 * computeMeasures resets the detail tables, calls collectMetrics, groups the rows stored under
 * reportingName + ":BrokerMachines" by catalog name, then tallies each catalog's machines by
 * assignment, registration, power and maintenance state and sums their session counts. Each
 * catalog's fourteen totals go to addNewMeasure under the catalog name, which may get a
 * machine-type prefix taken from the ":Catalogs" rows through getCatalogSessionSupport. The public
 * hashtables keep the matching per-catalog machine lists under the same keys, for detail listing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDBrMachTest extends CtxXcXDTestBase
{
	//store hashtables with key of catalog name and value of test specific array lists
	public Hashtable totalMachDDHash		= new Hashtable();
	public Hashtable assignedMachDDHash		= new Hashtable();
	public Hashtable unAssignedMachDDHash	= new Hashtable();	
	public Hashtable regMachDDHash			= new Hashtable();
	public Hashtable unRegMachDDHash		= new Hashtable();
	public Hashtable agentErrMachDDHash		= new Hashtable();
	public Hashtable poweredOnMachDDHash	= new Hashtable();	
	public Hashtable poweredOffMachDDHash	= new Hashtable();
	public Hashtable suspendedMachDDHash	= new Hashtable();	
	public Hashtable otherMachinesDDHash	= new Hashtable();
	
	public Hashtable maintenanceModeDDHash	= new Hashtable();
	public Hashtable totalSessionsDDHash	= new Hashtable();
	public Hashtable establishedSessionsDDHash	= new Hashtable();
	public Hashtable pendingSessionsDDHash	= new Hashtable();
	
	//declare flags
	private boolean isReportByMachineType	= true;
	/**
	 * Each show flag gates only its own detail list: when it is false the list stored for every
	 * catalog stays empty, but the matching count is still computed and reported.
	 */
	private boolean isShowTotalMachinesDD	= false;
	private boolean isShowRegMachinesDD		= false;
	private boolean isShowPoweredOnMachinesDD = false;
	private boolean isShowTotalSessionsDD	= false;
	
	/**
	 * The initial true does not survive construction, because the constructor assigns every flag;
	 * with this flag false, computeMeasures returns right after collecting data and adds no
	 * measures.
	 */
	private boolean isShowSiteWideInfo		= true;
	
	
	/**
	 * Each flag becomes true only when its parameter, trimmed, equals true or yes ignoring case; a
	 * missing parameter or any other value gives false, e.g. " Yes " gives true while "1" gives
	 * false.
	 */
	public CtxXcXDBrMachTest(String[] argArray)
	{
		super(argArray);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		//read the flags from the test parameters
		String Report_by_machine_type				= getValueForParam("Report_by_machine_type");
		if(Report_by_machine_type				!= null &&
			(Report_by_machine_type.trim().equalsIgnoreCase("true") 				|| Report_by_machine_type.trim().equalsIgnoreCase("yes")	) )
			isReportByMachineType = true;
		else
			isReportByMachineType = false;
		
		String Show_total_machines_dd				= getValueForParam("Show_total_machines_dd");
		if(Show_total_machines_dd				!= null &&
			(Show_total_machines_dd.trim().equalsIgnoreCase("true") 				|| Show_total_machines_dd.trim().equalsIgnoreCase("yes")	) )
			isShowTotalMachinesDD = true;
		else
			isShowTotalMachinesDD = false;
		
		String Show_registered_machines_dd				= getValueForParam("Show_registered_machines_dd");
		if(Show_registered_machines_dd				!= null &&
			(Show_registered_machines_dd.trim().equalsIgnoreCase("true") 				|| Show_registered_machines_dd.trim().equalsIgnoreCase("yes")	) )
			isShowRegMachinesDD = true;
		else
			isShowRegMachinesDD = false;
		
		String Show_poweredon_machines_dd				= getValueForParam("Show_poweredon_machines_dd");
		if(Show_poweredon_machines_dd				!= null &&
			(Show_poweredon_machines_dd.trim().equalsIgnoreCase("true") 				|| Show_poweredon_machines_dd.trim().equalsIgnoreCase("yes")	) )
			isShowPoweredOnMachinesDD = true;
		else
			isShowPoweredOnMachinesDD = false;
		
		String Show_total_sessions_dd				= getValueForParam("Show_total_sessions_dd");
		if(Show_total_sessions_dd				!= null &&
			(Show_total_sessions_dd.trim().equalsIgnoreCase("true") 				|| Show_total_sessions_dd.trim().equalsIgnoreCase("yes")	) )
			isShowTotalSessionsDD = true;
		else
			isShowTotalSessionsDD = false;
		
		String Show_site_wide_information				= getValueForParam("Show_site_wide_information");
		if(Show_site_wide_information				!= null &&
			(Show_site_wide_information.trim().equalsIgnoreCase("true") 				|| Show_site_wide_information.trim().equalsIgnoreCase("yes")	) )
			isShowSiteWideInfo = true;
		else
			isShowSiteWideInfo = false;
	}
	
	//just free the memory containers from the previous run
	public void freeTest()
	{
		// New tables are assigned instead of calling clear(), so any reference taken to a previous
		// table keeps that run's contents.
		totalMachDDHash					= new Hashtable();
		assignedMachDDHash				= new Hashtable();
		unAssignedMachDDHash			= new Hashtable();	
		regMachDDHash					= new Hashtable();
		unRegMachDDHash					= new Hashtable();
		agentErrMachDDHash				= new Hashtable();
		poweredOnMachDDHash				= new Hashtable();	
		poweredOffMachDDHash			= new Hashtable();
		suspendedMachDDHash				= new Hashtable();	
		otherMachinesDDHash				= new Hashtable();
		maintenanceModeDDHash			= new Hashtable();
		totalSessionsDDHash				= new Hashtable();
		establishedSessionsDDHash		= new Hashtable();
		pendingSessionsDDHash			= new Hashtable();
		
	}
	
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable htResults)
	{
		try
		{
			// The reset comes before every early return, so a run with no data, no machine rows or
			// site-wide info switched off leaves all tables empty rather than holding lists from
			// the last run.
			totalMachDDHash					= new Hashtable();
			assignedMachDDHash				= new Hashtable();
			unAssignedMachDDHash			= new Hashtable();	
			regMachDDHash					= new Hashtable();
			unRegMachDDHash					= new Hashtable();
			agentErrMachDDHash				= new Hashtable();
			poweredOnMachDDHash				= new Hashtable();	
			poweredOffMachDDHash			= new Hashtable();
			suspendedMachDDHash				= new Hashtable();	
			otherMachinesDDHash				= new Hashtable();
			maintenanceModeDDHash			= new Hashtable();
			totalSessionsDDHash				= new Hashtable();
			establishedSessionsDDHash		= new Hashtable();
			pendingSessionsDDHash			= new Hashtable();
			
			//collect the data
			collectMetrics();
			
			if (outputHash == null || outputHash.size() == 0)
				return;
			
			
			if (!isShowSiteWideInfo)
				return;
			
			// Each element is one machine's row as a list of strings; index 0 holds the catalog
			// name, and the tallies below read up to index 27, hence the 28-column minimum.
			ArrayList AllMachines						= (ArrayList)outputHash.get(reportingName + ":BrokerMachines");
			
			//check for not-null or not-empty
			if (AllMachines == null || AllMachines.size() == 0)
				return;
			
			//populate the catalog-hash
			Hashtable machinesPerCatalog			= new Hashtable();
			int machinesCount						= AllMachines.size();
			for (int machinesIndex = 0; machinesIndex < machinesCount; machinesIndex++)
			{
				ArrayList nextMachine				= (ArrayList)AllMachines.get(machinesIndex);
				
				// Rows that are null or shorter than 28 columns are dropped here, so a catalog
				// whose rows are all short gets no entry, no detail lists and no measure.
				if (nextMachine != null && nextMachine.size() >= 28)
				{
					String catalogName				= (String)nextMachine.get(0);
					
					// Rows keep their input order inside a catalog. A null catalog name makes
					// Hashtable throw NullPointerException, which ends the whole run through the
					// catch at the end of this method.
					ArrayList catalogMachineList	= (ArrayList)machinesPerCatalog.get(catalogName);
					
					if (catalogMachineList == null)
					{
						catalogMachineList			= new ArrayList();
						catalogMachineList.add(nextMachine);
					}
					else
						catalogMachineList.add(nextMachine);
					
					//update the catalog
					machinesPerCatalog.put(catalogName,catalogMachineList);
				}
			}
			
			//check for not-null or not-empty
			if (machinesPerCatalog == null || machinesPerCatalog.size() == 0)
				return;
			
			//site-wide information is required
			//populate the session supports per catalog
			Hashtable catalogSessionSupportHash		= getCatalogSessionSupport();
			
			// Hashtable gives its keys in no defined order, so measures are added in no set
			// catalog order from run to run.
			Enumeration catalogs					= machinesPerCatalog.keys();
			while(catalogs.hasMoreElements())
			{
				String catalogName					= (String)catalogs.nextElement();
				
				ArrayList machinesList				= (ArrayList)machinesPerCatalog.get(catalogName);
				
				//check for not null or not empty
				if (machinesList == null || machinesList.size() == 0)
					continue;
				
				
				// Counters start at zero for each catalog and are held as double because they are
				// reported as Double values; the session totals are sums, the rest are machine
				// counts.
				double MaxMachines = 0, AssignedMachines = 0, NotAssignedMachines = 0, RegisteredMachines =0,
				NotRegisteredMachines =0, AgentError = 0, OnMachines = 0, PoweredOffMachines = 0, SuspenededMachines = 0,
				OtherPowerStatus = 0, MaintenanceModeMachines = 0, totalSessions = 0, establishedSessions = 0, pendingSessions = 0;
				
				
				// Fresh lists per catalog; after the machine loop they are stored in the public
				// tables under the same key as the measure.
				ArrayList totalMachDD					= new ArrayList();
				ArrayList assignedMachDD				= new ArrayList();
				ArrayList unAssignedMachDD				= new ArrayList();	
				ArrayList regMachDD						= new ArrayList();
				ArrayList unRegMachDD					= new ArrayList();
				ArrayList agentErrMachDD				= new ArrayList();
				ArrayList poweredOnMachDD				= new ArrayList();	
				ArrayList poweredOffMachDD				= new ArrayList();
				ArrayList suspendedMachDD				= new ArrayList();	
				ArrayList otherMachinesDD				= new ArrayList();
				ArrayList maintenanceModeDD				= new ArrayList();
				ArrayList totalSessionsDD				= new ArrayList();
				ArrayList establishedSessionsDD			= new ArrayList();
				ArrayList pendingSessionsDD				= new ArrayList();
				
				
				int machinesListCount					= machinesList.size();
				for (int i = 0; i < machinesListCount; i++)
				{
					ArrayList nextMachine				= (ArrayList)machinesList.get(i);
					
					//check for not null or empty
					if (nextMachine == null || nextMachine.size() < 28)
						continue;
					
					
					// The tallies below use the power state (4), registration state (5),
					// maintenance mode (12), assigned-to-user (13) and the three session counts
					// (21 to 23).
					String catalogNameStr				= (String)nextMachine.get(0);
					String machineStr					= (String)nextMachine.get(1);
					String sessionSupportStr			= (String)nextMachine.get(2);
					String ipAddress					= (String)nextMachine.get(3);
					String powerStateStr				= (String)nextMachine.get(4);
					String registrationStateStr			= (String)nextMachine.get(5);
					String lastDeregistrationReasonStr	= (String)nextMachine.get(6);
					String lastDeregistrationTime		= (String)nextMachine.get(7);
					String VDASoftwareVersionStr		= (String)nextMachine.get(8);
					String associatedUserStr			= (String)nextMachine.get(9);
					String machineDomain				= (String)nextMachine.get(10);
					String machineOU					= (String)nextMachine.get(11);
					String MaintenanceModeStatus		= (String)nextMachine.get(12);
					String assignedToUserStr			= (String)nextMachine.get(13);
					String assignedToUserDomainStr		= (String)nextMachine.get(14);
					String applicationStr				= (String)nextMachine.get(15);
					String cpusStr						= (String)nextMachine.get(16);
					String coresStr						= (String)nextMachine.get(17);
					String memorySizeStr				= (String)nextMachine.get(18);
					String OSVersionStr					= (String)nextMachine.get(19);
					String OSReleaseIdStr				= (String)nextMachine.get(20);
					String sessionCountStr				= (String)nextMachine.get(21);
					String establishedCountStr			= (String)nextMachine.get(22);
					String pendingCountStr				= (String)nextMachine.get(23);
					String creationTimeStr				= (String)nextMachine.get(24);
					String modificationTimeStr			= (String)nextMachine.get(25);
					String applicationGroupStr			= (String)nextMachine.get(26);
					String maintenanceModeReason		= (String)nextMachine.get(27);
					
					//update the counts
					MaxMachines							= MaxMachines + 1;
					
					//the data is added to Hash mainly for lister functionality
					if (isShowTotalMachinesDD)
					{
						totalMachDD.add(nextMachine);
					}
					
					//assigned
					double AssignedMachinesFlag		= getBooleanValueOfString(assignedToUserStr);
					if (AssignedMachinesFlag == 1)
					{
						AssignedMachines					= AssignedMachines + 1;
						assignedMachDD.add(nextMachine);
					}
					else if (AssignedMachinesFlag == 0)
					{
						NotAssignedMachines				= NotAssignedMachines + 1;
						unAssignedMachDD.add(nextMachine);
					}
						
					// getRegState only returns 1, 2 or 3, so every row lands in exactly one
					// registration bucket; e.g. an empty state counts as an agent error.
					double RegistrationState		= getRegState(registrationStateStr);
					if (RegistrationState == 1)
					{
						RegisteredMachines					= RegisteredMachines + 1;
						
						if (isShowRegMachinesDD)
							regMachDD.add(nextMachine);
					}
					else if (RegistrationState == 2)
					{
						NotRegisteredMachines				= NotRegisteredMachines + 1;
						unRegMachDD.add(nextMachine);
					}
					else if (RegistrationState == 3)
					{
						AgentError							= AgentError + 1;
						agentErrMachDD.add(nextMachine);
					}							
						
					// getPowerstate only returns 1 to 4, so every row lands in one power bucket;
					// e.g. "Resuming" counts as on and an empty state as other.
					double PowerState				= getPowerstate(powerStateStr);
					if (PowerState == 1)
					{
						OnMachines							= OnMachines + 1;
						
						if (isShowPoweredOnMachinesDD)
							poweredOnMachDD.add(nextMachine);
					}
					else if (PowerState == 2)
					{
						SuspenededMachines					= SuspenededMachines + 1;
						suspendedMachDD.add(nextMachine);
					}
					else if (PowerState == 3)
					{
						PoweredOffMachines					= PoweredOffMachines + 1;
						poweredOffMachDD.add(nextMachine);
					}
					else if (PowerState == 4)
					{
						OtherPowerStatus					= OtherPowerStatus + 1;
						otherMachinesDD.add(nextMachine);
					}
					
					// Only machines in maintenance mode are counted; there is no matching count
					// for machines outside it.
					double MMState					= getBooleanValueOfString(MaintenanceModeStatus);
					if (MMState == 1)
					{
						MaintenanceModeMachines					= MaintenanceModeMachines + 1;
						maintenanceModeDD.add(nextMachine);
					}
					
					// Session values are summed, not counted per machine: two machines reporting 3
					// and 0 add 3 to totalSessions, and only the first joins the sessions detail
					// list. Zero or negative values are skipped.
					double SessionsCount			= getDoubleValueOfString(sessionCountStr);
					if (SessionsCount > 0)
					{
						totalSessions					= totalSessions + SessionsCount;
						
						if (isShowTotalSessionsDD)
							totalSessionsDD.add(nextMachine);
					}
					
					double EstsablishedCount		= getDoubleValueOfString(establishedCountStr);
					if (EstsablishedCount > 0)
					{
						establishedSessions				= establishedSessions + EstsablishedCount;
						establishedSessionsDD.add(nextMachine);
					}
					
					double PendingCount				= getDoubleValueOfString(pendingCountStr);
					if (PendingCount > 0)
					{
						pendingSessions					= pendingSessions + PendingCount;
						pendingSessionsDD.add(nextMachine);
					}
					
				}
				
				
				//copy the info to the total-machines catalog hash
				String currentCatalog = catalogName;
				if (isReportByMachineType)
				{
					//prefix the catalog name with its machine type, based on the catalog's session support
					if (catalogSessionSupportHash.containsKey(catalogName))
					{
						// E.g. catalog Pool1 with "SingleSession" becomes "Desktop OS
						// Machines:Pool1" under the new descriptor and "Windows Client OS:Pool1"
						// otherwise; any other support value takes the server prefix, and a
						// catalog missing from the ":Catalogs" rows keeps its bare name.
						String catalogSessionSupport = (String)catalogSessionSupportHash.get(catalogName);
						if (catalogSessionSupport.equalsIgnoreCase("SingleSession"))
						{
							currentCatalog = isReportByNewDescriptor ? ("Desktop OS Machines:" + catalogName) : ("Windows Client OS:" + catalogName);
						}
						else
						{
							currentCatalog = isReportByNewDescriptor ? ("Server OS Machines:" + catalogName) : ("Windows Server OS:" + catalogName);
						}
					}
				}
				
				// Detail tables and the measure share this key, so a measure name finds its
				// machine lists directly.
				totalMachDDHash.put(currentCatalog, totalMachDD);
				assignedMachDDHash.put(currentCatalog, assignedMachDD);
				unAssignedMachDDHash.put(currentCatalog, unAssignedMachDD);
				regMachDDHash.put(currentCatalog, regMachDD);
				unRegMachDDHash.put(currentCatalog, unRegMachDD);
				agentErrMachDDHash.put(currentCatalog, agentErrMachDD);
				poweredOnMachDDHash.put(currentCatalog, poweredOnMachDD);
				poweredOffMachDDHash.put(currentCatalog, poweredOffMachDD);
				suspendedMachDDHash.put(currentCatalog, suspendedMachDD);
				otherMachinesDDHash.put(currentCatalog, otherMachinesDD);
				maintenanceModeDDHash.put(currentCatalog, maintenanceModeDD);
				
				totalSessionsDDHash.put(currentCatalog, totalSessionsDD);
				establishedSessionsDDHash.put(currentCatalog, establishedSessionsDD);
				pendingSessionsDDHash.put(currentCatalog, pendingSessionsDD);
					
				// The value order is fixed: total, assigned, unassigned, registered, unregistered,
				// agent error, on, off, suspended, other power, maintenance, sessions,
				// established, pending. Off comes before suspended here, unlike the order in which
				// they are tallied.
				ArrayList valuesList = new ArrayList();
				valuesList.add(new Double(MaxMachines));
				valuesList.add(new Double(AssignedMachines));
				valuesList.add(new Double(NotAssignedMachines));
				valuesList.add(new Double(RegisteredMachines));
				valuesList.add(new Double(NotRegisteredMachines));
				valuesList.add(new Double(AgentError));
				valuesList.add(new Double(OnMachines));
				valuesList.add(new Double(PoweredOffMachines));
				valuesList.add(new Double(SuspenededMachines));
				valuesList.add(new Double(OtherPowerStatus));
				valuesList.add(new Double(MaintenanceModeMachines));
				valuesList.add(new Double(totalSessions));
				valuesList.add(new Double(establishedSessions));
				valuesList.add(new Double(pendingSessions));
					
				// One measure per catalog, named by the possibly prefixed catalog key.
				addNewMeasure(currentCatalog,valuesList);					
			}
		}
		catch (Exception e)
		{
			// An exception at any step ends processing of the remaining catalogs; only the stack
			// trace is logged against the entity.
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, trace);
		}
	}
	
	
	/**
	 * Maps a registration state, trimmed and compared ignoring case, to 1 for registered, 2 for
	 * unregistered and 3 for agent error.
	 */
	private int getRegState(String state)
	{
		int RegState = 3;
		
		// Null or empty returns 3 before trimming; a string of only spaces trims to empty, matches
		// nothing and also ends as 3.
		if (state == null || state.length() == 0)
			return RegState;
		
		String registrationState = state.trim();
		
		//unrecognised states count as agent errors
		if (registrationState.equalsIgnoreCase("Registered") )
			RegState = 1;
		else if (registrationState.equalsIgnoreCase("Unregistered") )
			RegState = 2;
		else if (registrationState.equalsIgnoreCase("AgentError") )
			RegState = 3;
		
		
		return RegState;
		
	}
	
	/**
	 * Groups power states into four codes, trimmed and compared ignoring case: 1 on-like, 2
	 * suspending or suspended, 3 off or turning off, 4 for unmanaged, unavailable, unknown, null,
	 * empty or any unlisted value.
	 */
	private int getPowerstate(String state)
	{
		int PowerstateFlag = 4;
		
		if (state == null || state.length() == 0)
			return PowerstateFlag;
		
		String powerState = state.trim();
		
		//check for On state similar states are
		//"On","TurningOn","Resuming"
		if (powerState.equalsIgnoreCase("On") || powerState.equalsIgnoreCase("TurningOn") ||
				powerState.equalsIgnoreCase("Resuming"))
			PowerstateFlag = 1;
		
		else if (powerState.equalsIgnoreCase("Suspending") || powerState.equalsIgnoreCase("Suspended"))
			PowerstateFlag = 2;
		
		else if (powerState.equalsIgnoreCase("Off") || powerState.equalsIgnoreCase("TurningOff"))
			PowerstateFlag = 3;
		else if (powerState.equalsIgnoreCase("Unmanaged") || powerState.equalsIgnoreCase("Unavailable") ||
				powerState.equalsIgnoreCase("Unknown"))
			PowerstateFlag = 4;
		
		return PowerstateFlag;
		
	}
	
	/**
	 * Builds a map from catalog name (column 0) to session support (column 13) out of the
	 * ":Catalogs" rows; rows shorter than 14 columns are skipped, a later row with the same name
	 * replaces an earlier one, and with no rows an empty map comes back so every catalog keeps its
	 * bare name. A null name or support value makes put throw, which ends computeMeasures through
	 * its catch.
	 */
	private Hashtable getCatalogSessionSupport()
	{
		Hashtable catalogVsSessionSupport = new Hashtable();
		
		ArrayList catalogs = (ArrayList)outputHash.get(reportingName + ":Catalogs");
		if (catalogs == null || catalogs.size() == 0)
			return catalogVsSessionSupport;
		
		int catalogsCount				= catalogs.size();
		for(int catalogsIndex = 0;catalogsIndex < catalogsCount;catalogsIndex++)
		{
			ArrayList nextCatalog		= (ArrayList)catalogs.get(catalogsIndex);
			
			//check for not-null or not-empty
			if (nextCatalog != null && nextCatalog.size() >= 14)
			{
				String catalogName			= (String)nextCatalog.get(0);
				String sessionSupport		= (String)nextCatalog.get(13);
				
				catalogVsSessionSupport.put(catalogName,sessionSupport);
			}
		}
		
		return catalogVsSessionSupport;
	}
}
