/*
 * Turns a list of broker machine rows into per-catalog counts of machines and sessions, plus
 * per-catalog lists of the rows behind each count. The constructor reads five yes/no parameters
 * once. Each computeMeasures call clears the row lists, calls collectMetrics, and groups the
 * machine rows from controllerOutputHash by catalog. It then tallies assignment, registration,
 * power, maintenance and session figures, and hands each catalog's 14 totals to addNewMeasure. The
 * session support read by getCatalogSessionSupport decides whether a catalog's key gets a desktop
 * or server prefix, and that same key indexes both the measure row and every row-list table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDCBrMachTest extends CtxXcXDTestBase {

	/**
	 * Row-list tables, keyed by the same catalog key that computeMeasures passes to addNewMeasure;
	 * each value is an ArrayList of raw 28-or-more column machine rows.
	 */
	public Hashtable totalMachDDHash=new Hashtable(); 
	public Hashtable assignedMachDDHash=new Hashtable(); 
	public Hashtable unAssignedMachDDHash=new Hashtable(); 
	
	/**
	 * Registration buckets: every counted row falls into exactly one of these three, because
	 * getRegState only returns 1, 2 or 3.
	 */
	public Hashtable regMachDDHash=new Hashtable(); 
	public Hashtable unRegMachDDHash=new Hashtable(); 
	public Hashtable agentErrMachDDHash=new Hashtable(); 
	
	/**
	 * Power buckets: every counted row falls into exactly one of the first four, because
	 * getPowerstate only returns 1 to 4; maintenance mode is counted separately and overlaps them.
	 */
	public Hashtable poweredOnMachDDHash=new Hashtable(); 
	public Hashtable poweredOffMachDDHash=new Hashtable(); 
	public Hashtable suspendedMachDDHash=new Hashtable(); 
	public Hashtable otherMachinesDDHash=new Hashtable(); 
	public Hashtable maintenanceModeDDHash=new Hashtable(); 
	
	/**
	 * Rows are listed here only when the matching per-machine session count is above zero.
	 */
	public Hashtable totalSessionsDDHash=new Hashtable(); 
	public Hashtable establishedSessionsDDHash=new Hashtable(); 
	public Hashtable pendingSessionsDDHash=new Hashtable(); 
	
	/**
	 * The constructor overwrites all five flags, so the initial true here never survives
	 * construction; a missing parameter yields false.
	 */
	private boolean isReportByMachineType=true;
	private boolean isShowTotalMachinesDD=false;
	private boolean isShowRegMachinesDD=false;
	private boolean isShowPoweredOnMachinesDD=false;
	private boolean isShowTotalSessionsDD=false;
	
	/**
	 * Replaced on each computeMeasures run with the catalogZoneHash entry for reportingName, or an
	 * empty table when there is none; it is not read elsewhere in this class.
	 */
	public Hashtable catalogZoneMap=new Hashtable();
	
	/**
	 * Each flag parameter is trimmed and compared without case, so " Yes " and "TRUE" enable it,
	 * while any other text, or an absent parameter, disables it.
	 */
	public CtxXcXDCBrMachTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		// Chooses whether catalog keys get an OS-type prefix in computeMeasures; the prefix is
		// applied only to catalogs found in the session support table.
		String reportByMachTypeStr=getValueForParam("Report_by_machine_type");
		if(reportByMachTypeStr!=null)
		{
			if( (reportByMachTypeStr.trim()).equalsIgnoreCase("true") 
					|| (reportByMachTypeStr.trim()).equalsIgnoreCase("yes") )
			{
			    isReportByMachineType=true;
			}
			else
			{
				isReportByMachineType=false;
			}
			
		}
		else
		{
			isReportByMachineType=false;
		}
		
		// Only fills the total-machines row list; the total count is kept either way.
		String showTotalMachinesDDStr=getValueForParam("Show_total_machines_dd");
		if(showTotalMachinesDDStr!=null)
		{
			if( (showTotalMachinesDDStr.trim()).equalsIgnoreCase("true") 
					|| (showTotalMachinesDDStr.trim()).equalsIgnoreCase("yes") )
			{
				isShowTotalMachinesDD=true;
			}
			else
			{
				isShowTotalMachinesDD=false;
			}
			
		}
		else
		{
			isShowTotalMachinesDD=false;
		}
		
		// Only fills the registered row list; the unregistered and agent-error lists are always
		// filled.
		String showRegMachinesDDStr=getValueForParam("Show_registered_machines_dd");
		if(showRegMachinesDDStr!=null)
		{
			if( (showRegMachinesDDStr.trim()).equalsIgnoreCase("true") 
					|| (showRegMachinesDDStr.trim()).equalsIgnoreCase("yes") )
			{
				isShowRegMachinesDD=true;
			}
			else
			{
				isShowRegMachinesDD=false;
			}
			
		}
		else
		{
			isShowRegMachinesDD=false;
		}
		
		
		
		// Only fills the powered-on row list; the suspended, off and other lists are always
		// filled.
		String showPowerOnMachinesDDStr=getValueForParam("Show_poweredon_machines_dd");
		if(showPowerOnMachinesDDStr!=null)
		{
			if( (showPowerOnMachinesDDStr.trim()).equalsIgnoreCase("true") 
					|| (showPowerOnMachinesDDStr.trim()).equalsIgnoreCase("yes") )
			{
				isShowPoweredOnMachinesDD=true;
			}
			else
			{
				isShowPoweredOnMachinesDD=false;
			}
			
		}
		else
		{
			isShowPoweredOnMachinesDD=false;
		}
		
		// Only fills the list of machines with sessions; the established and pending lists are
		// always filled.
		String showTotalSessionsDDStr=getValueForParam("Show_total_sessions_dd");
		if(showTotalSessionsDDStr!=null)
		{
			if( (showTotalSessionsDDStr.trim()).equalsIgnoreCase("true") 
					|| (showTotalSessionsDDStr.trim()).equalsIgnoreCase("yes") )
			{
				isShowTotalSessionsDD=true;
			}
			else
			{
				isShowTotalSessionsDD=false;
			}	
		}
		else
		{
			isShowTotalSessionsDD=false;
		}
		
	}
	

	/**
	 * Drops every row-list table and the catalog zone map by swapping in new empty tables, so
	 * callers that still hold the old tables keep their contents.
	 */
	public void freeTest()
	{
		totalMachDDHash=new Hashtable(); 
		assignedMachDDHash=new Hashtable(); 
		unAssignedMachDDHash=new Hashtable(); 
		
		regMachDDHash=new Hashtable(); 
		unRegMachDDHash=new Hashtable(); 
		agentErrMachDDHash=new Hashtable(); 
		
		poweredOnMachDDHash=new Hashtable(); 
		poweredOffMachDDHash=new Hashtable(); 
		suspendedMachDDHash=new Hashtable(); 
		otherMachinesDDHash=new Hashtable(); 
		maintenanceModeDDHash=new Hashtable(); 
		
		totalSessionsDDHash=new Hashtable(); 
		establishedSessionsDDHash=new Hashtable(); 
		pendingSessionsDDHash=new Hashtable(); 
		catalogZoneMap=new Hashtable();
	}
	/**
	 * Tables are replaced before any early return, so if no data arrives they stay empty rather
	 * than keeping the previous run's rows. catalogZoneMap is not reset here; it changes only once
	 * machine rows exist.
	 */
	public void computeMeasures(Hashtable updatedConfig)
	{
		try
		{
			totalMachDDHash=new Hashtable(); 
			assignedMachDDHash=new Hashtable(); 
			unAssignedMachDDHash=new Hashtable(); 
			
			regMachDDHash=new Hashtable(); 
			unRegMachDDHash=new Hashtable(); 
			agentErrMachDDHash=new Hashtable(); 
			
			poweredOnMachDDHash=new Hashtable(); 
			poweredOffMachDDHash=new Hashtable(); 
			suspendedMachDDHash=new Hashtable(); 
			otherMachinesDDHash=new Hashtable(); 
			maintenanceModeDDHash=new Hashtable(); 
			
			totalSessionsDDHash=new Hashtable(); 
			establishedSessionsDDHash=new Hashtable(); 
			pendingSessionsDDHash=new Hashtable(); 
		
			// Must run before the checks below, since controllerOutputHash is only read after it.
			collectMetrics();
			if(controllerOutputHash==null || controllerOutputHash.size()==0)
			{
				return;
			}
		
			// Machine rows are stored under "<reportingName>:BrokerMachines"; each row is an
			// ArrayList of strings whose column 0 is the catalog id.
			String key=reportingName+":"+"BrokerMachines";
			ArrayList machinesList=(ArrayList)controllerOutputHash.get(key);
		
			if(machinesList==null || machinesList.size()==0)
			{
				return;
			}
			catalogZoneMap=(Hashtable)catalogZoneHash.get(reportingName);
			if(catalogZoneMap==null)
			{
				catalogZoneMap=new Hashtable();
			}
			//Break by catalog
			Hashtable catalogVsMachinesList=new Hashtable();
			int len=machinesList.size();
			// Groups rows by column 0. Rows that are null or shorter than 28 columns are dropped
			// here, since the per-catalog loop reads up to index 27.
			for(int i=0;i<len;i++)
			{
				ArrayList machine=(ArrayList) machinesList.get(i);
				if(machine==null || machine.size()<28)
				{
					continue;
				}
			
				String catId=(String)machine.get(0);
				ArrayList lstMachinesOfCatalog=(ArrayList) catalogVsMachinesList.get(catId);
				if(lstMachinesOfCatalog==null)
				{
					lstMachinesOfCatalog=new ArrayList();
					lstMachinesOfCatalog.add(machine);
				}
				else
				{
					lstMachinesOfCatalog.add(machine);
				}	
				catalogVsMachinesList.put(catId, lstMachinesOfCatalog);
			}
			// The size check covers the case where every row was too short, which leaves no
			// catalog to report.
			if(catalogVsMachinesList==null || catalogVsMachinesList.size()==0)
			{
				return;
			}
			// Looked up once per run, because each catalog in the loop below needs it.
			Hashtable catalogSessionSupport=getCatalogSessionSupport();
			Enumeration catEnum=catalogVsMachinesList.keys();
			while(catEnum.hasMoreElements())
			{
				String catalogId=(String)catEnum.nextElement();
				ArrayList lstMachinesOfCatalog=(ArrayList) catalogVsMachinesList.get(catalogId);
			
				if(lstMachinesOfCatalog==null || lstMachinesOfCatalog.size()==0)
				{
					continue;
				}
				
				double totalMachines=0.0;
				double total_assignedMachines=0.0;
				double total_unAssignedMachines=0.0;
			
				double total_regMachines=0.0;
				double total_unRegMachines=0.0;
				double total_agentsErrMachines=0.0;
			
				double total_poweredOnMachines=0.0;
				double total_poweredOffMachines=0.0;
				double total_suspendedMachines=0.0;
				double total_OtherMachines=0.0;
				double total_maintenanceModeMachines=0.0;
			
				double total_SessionCount=0.0;
				double total_EstablishedSessionCount=0.0;
				double total_PendingSessionCount=0.0;
			
				ArrayList totalMachDDList=new ArrayList();
				ArrayList assignMachDDList=new ArrayList();
				ArrayList unAssignMachDDList=new ArrayList();
			
				ArrayList regMachDDList=new ArrayList();
				ArrayList unRegMachDDList=new ArrayList();
				ArrayList agentErrMachDDList=new ArrayList();
				
				ArrayList poweredOnMachDDList=new ArrayList();
				ArrayList poweredOffMachDDList=new ArrayList();
				ArrayList suspendedMachDDList=new ArrayList();
				ArrayList otherMachinesDDList=new ArrayList();
				ArrayList maintenanceModeDDList=new ArrayList();
			
				ArrayList totalSessionsDDList=new ArrayList();
				ArrayList establishSessionsDDList=new ArrayList();
				ArrayList pendingSessionsDDList=new ArrayList();
			
			
				// The length check repeats the grouping filter; every grouped row has already
				// passed it.
				int cnt2=lstMachinesOfCatalog.size();
				for(int j=0;j<cnt2;j++)
				{
					ArrayList machineRow=(ArrayList)lstMachinesOfCatalog.get(j);
					if(machineRow==null || machineRow.size()<28)
					{
						continue;
					}
				
					String dcmMachineCatalogUid=(String) machineRow.get(0);
					String dcmMachineUid=(String) machineRow.get(1);
					String dcmMachineIPAddress=(String) machineRow.get(2);		
					String dcmMachineHostedId=(String) machineRow.get(3);
					String dcmMachinePowerState=(String) machineRow.get(4);
					String dcmMachineRegState=(String) machineRow.get(5);
					String dcmMachineMaintDCMMode=(String) machineRow.get(6);
					String dcmMachineStateDCMMode=(String) machineRow.get(7);
					String dcmMachineUserService=(String) machineRow.get(8);
					String dcmMachineExState=(String) machineRow.get(9);
					String dcmMachineSessionSupport=(String) machineRow.get(10);
					String dcmMachineWindowsConnectionSetting=(String) machineRow.get(11);
					String dcmMachineInMaintenanceMode=(String) machineRow.get(12);
					// Only some of these columns affect the tallies: 4 (power), 5 (registration),
					// 12 (maintenance), 13 (assigned), and 21 to 23 (session counts). The rest are
					// read but unused here.
					String dcmMachineAssignedFlag=(String) machineRow.get(13);
					String dcmMachineSid=(String) machineRow.get(14);
					String dcmMachineId=(String) machineRow.get(15);
					String dcmMachineCatCpuCount=(String) machineRow.get(16);
					String dcmMachineCatMemorySizeInBytes=(String) machineRow.get(17);
					String dcmMachineRemainingMemorySizeInBytes=(String) machineRow.get(18);
					String dcmMachineCatCoresPerCpu=(String) machineRow.get(19);
					String dcmMachineSubscribedSharedDesktopTotal=(String) machineRow.get(20);
					String dcmMachineSessionCount=(String) machineRow.get(21);
					String dcmMachineEstablishedSessionCount=(String) machineRow.get(22);
					String dcmMachinePendingSessionCount=(String) machineRow.get(23);
					String dcmMachineFailureBroken=(String) machineRow.get(24);
					String dcmMachineFailureUnableUse=(String) machineRow.get(25);
					String dcmMachineFailureAgentInstall=(String) machineRow.get(26);
					String dcmMachineFailureRegistrtion=(String) machineRow.get(27);
					
					// Counted before any state test, so this total can exceed the
					// assigned-plus-unassigned sum. That happens when the assigned flag maps to
					// neither 1 nor 0.
					totalMachines+=1;
					
					if(isShowTotalMachinesDD)
						totalMachDDList.add(machineRow);
					
					// The value from getBooleanValueOfString is compared with 1 and 0 only; any
					// other result puts the row in neither assignment bucket.
					double dcmMachineAssignedFlagNum=getBooleanValueOfString(dcmMachineAssignedFlag);
					if(dcmMachineAssignedFlagNum==1)
					{
						total_assignedMachines+=1;
						assignMachDDList.add(machineRow);
					}	
					else if(dcmMachineAssignedFlagNum==0)
					{
						total_unAssignedMachines+=1;	
						unAssignMachDDList.add(machineRow);
					}
					
					// Anything other than "Registered" or "Unregistered" comes back as 3, so
					// empty, null or unknown states are counted as agent errors.
					double dcmMachineRegStateNum=getRegState(dcmMachineRegState);
					
					if(dcmMachineRegStateNum==1)
					{
						total_regMachines+=1;	
						if(isShowRegMachinesDD)
							regMachDDList.add(machineRow);
					}
					else if(dcmMachineRegStateNum==2)
					{
						total_unRegMachines+=1;
						unRegMachDDList.add(machineRow);
					}
				
					else if(dcmMachineRegStateNum==3)
					{
						total_agentsErrMachines+=1;		
						agentErrMachDDList.add(machineRow);
					}	
				
					// For example, "TurningOn" maps to 1 and counts as powered on, while "" or
					// "Foo" maps to 4 and counts as other.
					double dcmMachinePowerStateNum=getPowerstate(dcmMachinePowerState);
					if(dcmMachinePowerStateNum==1)
					{
						total_poweredOnMachines+=1;				
						if(isShowPoweredOnMachinesDD)
							poweredOnMachDDList.add(machineRow);
					}	
					else if(dcmMachinePowerStateNum==2)
					{
						total_suspendedMachines+=1;					
						suspendedMachDDList.add(machineRow);	
					}
					else if(dcmMachinePowerStateNum==3)
					{
						total_poweredOffMachines+=1;
						poweredOffMachDDList.add(machineRow);
					}	
					else if(dcmMachinePowerStateNum==4)
					{
						total_OtherMachines+=1;
						otherMachinesDDList.add(machineRow);	
					}
					
					double dcmMachineMaintanenceModeNum=getBooleanValueOfString(dcmMachineInMaintenanceMode);
				
					if(dcmMachineMaintanenceModeNum==1)
					{
						total_maintenanceModeMachines+=1;					
						maintenanceModeDDList.add(machineRow);	
					}
				
					// Session figures are summed rather than counted. Two machines with 3 and 0
					// sessions add 3 to the total, and only the first is listed.
					double dcmMachineActiveSessionCount=getDoubleValueOfString(dcmMachineSessionCount);
					if(dcmMachineActiveSessionCount>0)
					{
						total_SessionCount+=dcmMachineActiveSessionCount;
						if(isShowTotalSessionsDD)
							totalSessionsDDList.add(machineRow);
					}	
					
					double dcmMachineActiveConnectedSessionCount=getDoubleValueOfString(dcmMachineEstablishedSessionCount);				
					if(dcmMachineActiveConnectedSessionCount>0)
					{
						total_EstablishedSessionCount+=dcmMachineActiveConnectedSessionCount;
						establishSessionsDDList.add(machineRow);
					}
					
					double dcmMachinePendingSessionCountNum=getDoubleValueOfString(dcmMachinePendingSessionCount);	
					if(dcmMachinePendingSessionCountNum>0)
					{
						total_PendingSessionCount+=dcmMachinePendingSessionCountNum;
						pendingSessionsDDList.add(machineRow);
					}	
				}
				
				
				// The plain catalog id is used as the key when type reporting is off, or when the
				// catalog has no entry in the session support table.
				String catIdCurr=catalogId;
				
				// With type reporting on and new descriptors, a "SingleSession" catalog "Pool1"
				// becomes "Desktop OS Machines:Pool1". Any other session support value, such as
				// "MultiSession", gives "Server OS Machines:Pool1".
				if(isReportByMachineType && catalogSessionSupport.containsKey(catalogId))
				{
					String sessionSupport=(String) catalogSessionSupport.get(catalogId);
					if(sessionSupport.equalsIgnoreCase("SingleSession"))
					{
						if(isReportByNewDescriptor)
							catIdCurr="Desktop OS Machines:"+catalogId;
						else
							catIdCurr="Windows Client OS:"+catalogId;
					}
					else
					{
						if(isReportByNewDescriptor)
							catIdCurr="Server OS Machines:"+catalogId;
						else
							catIdCurr="Windows Server OS:"+catalogId;
					}
				}
				
				// An entry is stored for every catalog, even when its list is empty, so lookups by
				// catalog key find a list rather than null.
				totalMachDDHash.put(catIdCurr, totalMachDDList);
				assignedMachDDHash.put(catIdCurr, assignMachDDList);
				unAssignedMachDDHash.put(catIdCurr, unAssignMachDDList);
							
				regMachDDHash.put(catIdCurr, regMachDDList); 
				unRegMachDDHash.put(catIdCurr, unRegMachDDList); 
				agentErrMachDDHash.put(catIdCurr, agentErrMachDDList); 
					
				poweredOnMachDDHash.put(catIdCurr, poweredOnMachDDList); 
				poweredOffMachDDHash.put(catIdCurr, poweredOffMachDDList); 
				suspendedMachDDHash.put(catIdCurr, suspendedMachDDList); 
				otherMachinesDDHash.put(catIdCurr, otherMachinesDDList); 
				maintenanceModeDDHash.put(catIdCurr, maintenanceModeDDList); 
					
				totalSessionsDDHash.put(catIdCurr, totalSessionsDDList); 
				establishedSessionsDDHash.put(catIdCurr, establishSessionsDDList); 
				pendingSessionsDDHash.put(catIdCurr, pendingSessionsDDList); 
			
			
				// The order of these 14 values is fixed: machines, assigned, unassigned,
				// registered, unregistered, agent error, on, off, suspended, other, maintenance,
				// sessions, established, pending. Note that off comes before suspended, which is
				// the reverse of the power-state codes.
				ArrayList newMeasures=new ArrayList();
			
				newMeasures.add(new Double(totalMachines));
				newMeasures.add(new Double(total_assignedMachines));
				newMeasures.add(new Double(total_unAssignedMachines));
			
				newMeasures.add(new Double(total_regMachines));
				newMeasures.add(new Double(total_unRegMachines));
				newMeasures.add(new Double(total_agentsErrMachines));
			
				newMeasures.add(new Double(total_poweredOnMachines));
				newMeasures.add(new Double(total_poweredOffMachines));
				newMeasures.add(new Double(total_suspendedMachines));
				newMeasures.add(new Double(total_OtherMachines));
				newMeasures.add(new Double(total_maintenanceModeMachines));
			
				newMeasures.add(new Double(total_SessionCount));
				newMeasures.add(new Double(total_EstablishedSessionCount));
				newMeasures.add(new Double(total_PendingSessionCount));
			
				// Keyed by the same catIdCurr as the row-list tables, so a measure row and its row
				// lists share one key.
				addNewMeasure(catIdCurr,newMeasures);
			} 
		}
		catch(Exception e)
		{
			// Catalogs handled before the exception have already been passed to addNewMeasure, and
			// their row lists stay in the tables.
			String excep=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,excep);
		}

	}
	
	/**
	 * Maps a registration state to 1 for "Registered" and 2 for "Unregistered", ignoring case and
	 * surrounding spaces. "AgentError", empty, null or any other text all give 3.
	 */
	private int  getRegState(String regStateStr)
	{	
		int ret=3;
		if(regStateStr!=null && regStateStr.length()!=0)
		{
			regStateStr=regStateStr.trim();	
			if(regStateStr.equalsIgnoreCase("Registered"))
			{
				ret=1;
			} 
			else if(regStateStr.equalsIgnoreCase("Unregistered"))
			{
				ret=2;
			} 
			else if(regStateStr.equalsIgnoreCase("AgentError"))
			{
				ret=3;
			}
			else
			{
				ret=3;
			}
		}	
		else
		{
			ret=3;
		}
		return ret;
	
	}
	/**
	 * Maps a power state to 1 (On, TurningOn, Resuming), 2 (Suspending, Suspended), 3 (Off,
	 * TurningOff) or 4 for everything else. The 4 covers Unmanaged, Unavailable, Unknown, empty
	 * and null.
	 */
	private int  getPowerstate(String powerStateStr)	
	{
		int ret=4;	
		if(powerStateStr!=null && powerStateStr.length()!=0)
		{
			powerStateStr=powerStateStr.trim();
			if(powerStateStr.equalsIgnoreCase("On") || powerStateStr.equalsIgnoreCase("TurningOn") || powerStateStr.equalsIgnoreCase("Resuming"))
			{
				ret=1;
			} 
			else if(powerStateStr.equalsIgnoreCase("Suspending") || powerStateStr.equalsIgnoreCase("Suspended"))
			{
				ret=2;
			} 
			else if(powerStateStr.equalsIgnoreCase("Off") || powerStateStr.equalsIgnoreCase("TurningOff"))
			{
				ret=3;
			}
			else if(powerStateStr.equalsIgnoreCase("Unmanaged") || powerStateStr.equalsIgnoreCase("Unavailable") || powerStateStr.equalsIgnoreCase("Unknown"))
			{
				ret=4;
			}
			else
			{
				ret=4;
			}
		}	
		else
		{
			ret=4;
		}
		return ret;
	}
	/**
	 * Builds a catalog-to-session-support table from the "<reportingName>:Catalogs" rows in
	 * outputHash, not controllerOutputHash. It returns an empty table when those rows are missing.
	 */
	private Hashtable getCatalogSessionSupport()
	{
		Hashtable catalogSessionSupport=new Hashtable();
		String key=reportingName+":"+"Catalogs";
		ArrayList catalogsList=(ArrayList)outputHash.get(key);
		if(catalogsList==null || catalogsList.size()==0)
			return catalogSessionSupport;
		int cnt=catalogsList.size();
		for(int i=0;i<cnt;i++)
		{
			ArrayList catalogRow=(ArrayList) catalogsList.get(i);
			// Rows with fewer than 14 columns are skipped, because the session support value is
			// read from index 13.
			if(catalogRow==null || catalogRow.size()<14)
			{
				continue;
			}
			String catName=(String) catalogRow.get(0);
			String catSessionSupport=(String) catalogRow.get(13);
			// Keyed by column 0, which computeMeasures matches against the machine rows' catalog
			// id. If two rows share a name, the later row's value wins.
			catalogSessionSupport.put(catName,catSessionSupport);
		}
		return catalogSessionSupport;	
	}
}
