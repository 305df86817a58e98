/*
 * Turns the pool inventory from getServerPoolDetails into eight counts per pool and six per-pool
 * lists of server and VM lines whose fields are joined by fieldSep. computeMeasures first replaces
 * all six tables with empty ones. It then walks each pool's Vector, whose slots 0, 1 and 2 hold
 * the server, VM and repository tables, counting states and building lines. Each pool's counts go
 * to addNewMeasure. The lists stay in package-visible fields, where OVMPoolTest_DD reads them by
 * pool name, so a detail upload sees only what the latest computeMeasures call built.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OVMPoolTest extends OVMManagerBase {

	/**
	 * Each of the six tables maps a pool name to an ArrayList of separator-joined lines; they
	 * start empty, so detail readers find no pool until computeMeasures fills them.
	 */
	Hashtable ht_TotalServerDetails = new Hashtable();
	Hashtable ht_RunningServerDetails = new Hashtable();
	Hashtable ht_ServersInMaintenance = new Hashtable();

	Hashtable ht_totalVmDetails = new Hashtable();
	Hashtable ht_RunningVmDetails = new Hashtable();
	Hashtable ht_UnassignedVmDetails = new Hashtable();
	
	/**
	 * Column separator placed between the fields of every detail line; the constructor reads it
	 * from the tester settings created with "agent".
	 */
	public String fieldSep="";

	public OVMPoolTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);

		EgTesterInfo tester = new EgTesterInfo("agent");
		fieldSep = tester.getDDSeparator1();
	}

	/**
	 * Sets all six tables to null; OVMPoolTest_DD checks each table for null before use, so detail
	 * uploads after this add no lines instead of throwing.
	 */
	public void freeTest() {

		/* Freeing Total Server Details Hashtable */
		if (ht_TotalServerDetails != null) {
			ht_TotalServerDetails = null;
		}

		/* Freeing Running Server Details Hashtable */
		if (ht_RunningServerDetails != null) {
			ht_RunningServerDetails = null;
		}

		/* Freeing Servers In Maintenance Details Hashtable */
		if (ht_ServersInMaintenance != null) {
			ht_ServersInMaintenance = null;
		}
		/* Freeing Total VM Details Hashtable */
		if (ht_totalVmDetails != null) {
			ht_totalVmDetails = null;
		}
		/* Freeing running VM Details Hashtable */
		if (ht_RunningVmDetails != null) {
			ht_RunningVmDetails = null;
		}
		/* Freeing Unassigned VM Details Hashtable */
		if (ht_UnassignedVmDetails != null) {
			ht_UnassignedVmDetails = null;
		}
	}
 
	/**
	 * Counts are reported per pool in this fixed order: total, running and not-running servers,
	 * servers in maintenance, then total, running and not-running VMs, and unassigned VMs.
	 */
	public void computeMeasures(Hashtable inputArgs) {
	
		// Reported in place of any count that could not be computed, for example in every slot of
		// a pool whose Vector has fewer than three entries.
		final double NOT_AVAILABLE = -5;
		collectMeasures();

		Hashtable ht_PoolDetails = getServerPoolDetails();
		
		if (isDebugEnabled) {
			System.out.println(reportingName
					+ " [OVMPoolTest] ht_PoolDetails =" + ht_PoolDetails);
		}

		// Fresh tables are installed before the empty-result return below, so a cycle with no
		// pools leaves no detail lines from an earlier cycle.
		ht_TotalServerDetails = new Hashtable();
		ht_RunningServerDetails = new Hashtable();
		ht_ServersInMaintenance = new Hashtable();
		
		ht_totalVmDetails = new Hashtable();
		ht_RunningVmDetails = new Hashtable();
		ht_UnassignedVmDetails = new Hashtable();

		if (ht_PoolDetails == null || ht_PoolDetails.size() == 0) {
			return;
		}
		
			double totalServersCount = NOT_AVAILABLE;
			double runningServersCount = NOT_AVAILABLE;
			double notRunningServersCount = NOT_AVAILABLE;
			double maintenanceServersCount = NOT_AVAILABLE;
			
			double totalVMsCount = NOT_AVAILABLE;
			double runningVMsCount = NOT_AVAILABLE;
			double notRunningVMsCount = NOT_AVAILABLE;
			double unassignedVMsCount = NOT_AVAILABLE;
		
			String str_PoolName = null;
			
			
			Enumeration enm_PoolDetails = ht_PoolDetails.keys();
			while(enm_PoolDetails.hasMoreElements()){
				str_PoolName = (String)enm_PoolDetails.nextElement();
				
				if(str_PoolName==null){
					continue;
				}

				// Reset for each pool so that a pool missing its server or VM table reports -5
				// rather than counts left over from the previous pool.
				totalServersCount = NOT_AVAILABLE;
				runningServersCount = NOT_AVAILABLE;
				notRunningServersCount = NOT_AVAILABLE;
				maintenanceServersCount = NOT_AVAILABLE;
				totalVMsCount = NOT_AVAILABLE;
				runningVMsCount = NOT_AVAILABLE;
				notRunningVMsCount = NOT_AVAILABLE;
				unassignedVMsCount = NOT_AVAILABLE;
				
				Vector vec_PoolDetails = (Vector)ht_PoolDetails.get(str_PoolName);
				
				/*Checking vector containing all details related to pool: complete data*/
				if (vec_PoolDetails == null || vec_PoolDetails.size() < 3) {
					// An incomplete pool still gets a measure row, with all eight slots at -5 in
					// the same order as the full list below; no detail lists are stored for it, so
					// its detail uploads add no lines.
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(totalServersCount));
					measureList.add(new Double(runningServersCount));
					measureList.add(new Double(notRunningServersCount));
					measureList.add(new Double(maintenanceServersCount));
					measureList.add(new Double(totalVMsCount));
					measureList.add(new Double(runningVMsCount));
					measureList.add(new Double(notRunningVMsCount));
					measureList.add(new Double(unassignedVMsCount));
					addNewMeasure(str_PoolName, measureList);
					continue;
				}
				// Servers sit in slot 0, VMs in slot 1 and repositories in slot 2; each table maps
				// an id to a Hashtable of attributes such as Name, Ip and State, and VMs point
				// back to servers through ServerId.
				Hashtable ht_ServerDetails = (Hashtable) vec_PoolDetails.get(0);
				Hashtable ht_VirtualMachines = (Hashtable) vec_PoolDetails.get(1);
				Hashtable ht_Repositories = (Hashtable) vec_PoolDetails.get(2);

				/*Setting Total server count*/
				if (ht_ServerDetails != null) {
					// Total is the table size, while running, not running and maintenance start at
					// 0 here, so they leave -5 only when the server table exists.
					totalServersCount = ht_ServerDetails.size();
					String serverKey = null;
					Hashtable ht_ovmData = null;
					String serverName = null;
					String ipAddress = null;
					String serverState = null;
					Enumeration enm_ServerDetails = ht_ServerDetails.keys();
					runningServersCount =0.0d;
					notRunningServersCount = 0.0d;
					maintenanceServersCount =0.0d;
					ArrayList runningServerList = new ArrayList();
					ArrayList maintenanceServerList = new ArrayList();
					ArrayList serverList = new ArrayList();
					
					while (enm_ServerDetails.hasMoreElements()) {
						/* Retrieving server ID*/
						serverKey = (String) enm_ServerDetails.nextElement();
						/*Checking for null serverID*/
						if(serverKey==null){
							continue;
						}						
						/*Retrieving data Hashtable for given serverID*/
						ht_ovmData = (Hashtable) ht_ServerDetails.get(serverKey);
						
						if(ht_ovmData==null){
							continue;
						}					
						/*Retrieving server name and ip Address*/
						serverName = (String)ht_ovmData.get("Name");
						if(serverName==null){
							serverName="";
						}
						ipAddress =(String)ht_ovmData.get("Ip");
						if(ipAddress==null){
							ipAddress="";
						}
						
						/*Retrieving server state*/
						serverState = (String)ht_ovmData.get("State");
						// State is compared ignoring case, and any other or missing state counts
						// as not running; three servers in states RUNNING, Stopped and null, with
						// only the Stopped one in maintenance mode, give total 3, running 1, not
						// running 2, maintenance 1.
						if(serverState!=null && serverState.equalsIgnoreCase("RUNNING")){
							runningServersCount = runningServersCount + 1.0d;
							// Server lines begin with the separator, so their first column is
							// empty: with separator S, name srv1 and Ip ipA the line is
							// "Ssrv1SipA".
							runningServerList.add(""+fieldSep + serverName+fieldSep+ipAddress);
						}else{
							notRunningServersCount = notRunningServersCount + 1.0d;
						}
						/*Getting server maintenance mode status*/
						Boolean isServerInMaintenance = (Boolean)ht_ovmData.get("MaintenanceMode");
						// Maintenance is counted independently of state, so a running server in
						// maintenance mode appears in both the running and the maintenance counts
						// and lists.
						if(isServerInMaintenance!=null && isServerInMaintenance.booleanValue()){
							maintenanceServersCount =  maintenanceServersCount + 1.0d;
							maintenanceServerList.add(""+fieldSep + serverName+fieldSep+ipAddress);
						}	
						// Every server that has a data table goes into the total list, whatever
						// its state.
						serverList.add(""+fieldSep + serverName+fieldSep+ipAddress);
					}
					
					/*Setting Total server details*/
					ht_TotalServerDetails.put(str_PoolName,serverList);
					/*Setting Running server details*/
					ht_RunningServerDetails.put(str_PoolName,runningServerList);
					/*Setting Maintenance server details*/
					ht_ServersInMaintenance.put(str_PoolName,maintenanceServerList);
					
				}
				
				/*Setting Total VM count*/
				if (ht_VirtualMachines != null) {
					// VM counts follow the server pattern: total is the table size, running is a
					// case-insensitive RUNNING match, and everything else counts as not running.
					totalVMsCount = ht_VirtualMachines.size();
					runningVMsCount = 0d;
					notRunningVMsCount = 0d;
					String vmKey = null;
					Enumeration enm_VMDetails = ht_VirtualMachines.keys();
					ArrayList vmList = new ArrayList();	
					ArrayList runningVMList = new ArrayList();					
					while (enm_VMDetails.hasMoreElements()) {
						vmKey = (String) enm_VMDetails.nextElement();
						
						if(vmKey==null){
							continue;
						}
						
						/*Getting data Hashtable for particular vm */
						Hashtable ht_VmData  = (Hashtable)ht_VirtualMachines.get(vmKey);
						if(ht_VmData==null){
							continue;
						}
						
						String vmName = (String)ht_VmData.get("Name");
						String vmState = (String)ht_VmData.get("State");
						String ipAddress = (String)ht_VmData.get("Ip");
						String serverKey = (String)ht_VmData.get("ServerId");
						if(vmName==null){
							vmName="";
						}
						if(ipAddress==null){
							ipAddress="";
						}
						String serverName="";
						
						// The hosting server's name is looked up through the VM's ServerId in this
						// pool's server table; it stays empty when the id is absent or unknown, or
						// when that server has no Name.
						if(serverKey!=null && ht_ServerDetails!=null && ht_ServerDetails.containsKey(serverKey)){
							Hashtable ht_serverVMDetails = (Hashtable)ht_ServerDetails.get(serverKey);
							System.out.println("ht_ovmData ="+ht_serverVMDetails);
							if(ht_serverVMDetails!=null && ht_serverVMDetails.containsKey("Name")){
								serverName = (String)ht_serverVMDetails.get("Name");
							}
						}
						/*vmName+serverName+ipAddress*/
						String str_line = vmName+fieldSep+serverName+fieldSep+ipAddress;
						// Unlike server lines, VM lines have no leading separator: vm1 on srv1
						// with Ip ipA and separator S gives "vm1Ssrv1SipA".
						vmList.add(str_line);
						
						if(vmState!=null && vmState.equalsIgnoreCase("RUNNING")){
							runningVMsCount = runningVMsCount + 1d;	
							// The same line goes into both the total and the running list, so the
							// running list is a subset of the total list.
							runningVMList.add(str_line);							
						}else{
							notRunningVMsCount = notRunningVMsCount + 1d;	
						}
					}
					/*Setting Total VM details for particular pool*/
					ht_totalVmDetails.put(str_PoolName,vmList);
					/*Setting Total Running VM details for particular pool*/
					ht_RunningVmDetails.put(str_PoolName,runningVMList);
				}
				
				// Built from the unassigned table itself rather than from this pool's Vector; the
				// resulting list is stored back in that same table under the pool name for
				// UnassignVMs_dd.
				if(ht_UnassignedVmDetails != null){
					unassignedVMsCount = ht_UnassignedVmDetails.size();
					Enumeration enm_unassignedVM = ht_UnassignedVmDetails.keys();
					String vmKey = null;
					ArrayList unassignVmDetailsList = new ArrayList();
					while(enm_unassignedVM.hasMoreElements()){
						vmKey = (String)enm_unassignedVM.nextElement();
						if(vmKey==null){
							continue;
						}
						Hashtable ht_VMDetails = (Hashtable)ht_UnassignedVmDetails.get(vmKey);
						if(ht_VMDetails==null){
							continue;
						}
						String vmName = (String)ht_VMDetails.get("Name");
						String vmState = (String)ht_VMDetails.get("State");
						String ipAddress = (String)ht_VMDetails.get("Ip");
						String serverKey = (String)ht_VMDetails.get("ServerId");
						if(vmName==null){
							vmName="";
						}
						if(ipAddress==null){
							ipAddress="";
						}
						String serverName="";
						
						if(serverKey!=null && ht_ServerDetails!=null && ht_ServerDetails.containsKey(serverKey)){
							Hashtable ht_serverVMDetails = (Hashtable)ht_ServerDetails.get(serverKey);
							if(ht_serverVMDetails!=null && ht_serverVMDetails.containsKey("Name")){
								serverName = (String)ht_serverVMDetails.get("Name");
							}
						}
						String str_line = vmName+fieldSep+serverName+fieldSep+ipAddress;
						unassignVmDetailsList.add(str_line);
					}
					ht_UnassignedVmDetails.put(str_PoolName,unassignVmDetailsList);
				}
				
				/*setting required measure to return*/
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(totalServersCount));
				measureList.add(new Double(runningServersCount));
				measureList.add(new Double(notRunningServersCount));
				measureList.add(new Double(maintenanceServersCount));
				measureList.add(new Double(totalVMsCount));
				measureList.add(new Double(runningVMsCount));
				measureList.add(new Double(notRunningVMsCount));
				measureList.add(new Double(unassignedVMsCount));
				if (isDebugEnabled) {
					System.out.println(reportingName + " [OVMPoolTest] str_PoolName = "+str_PoolName+"\t"+"measureList ="
							+ measureList);
				}
				// Each pool reaches addNewMeasure exactly once, either here or in the
				// incomplete-data branch above.
				addNewMeasure(str_PoolName, measureList);														
				
				if (isDebugEnabled) {
					System.out.println(reportingName + " [OVMPoolTest]ht_TotalServerDetails ="
							+ ht_TotalServerDetails);
					System.out.println(reportingName + " [OVMPoolTest]ht_RunningServerDetails ="
							+ ht_RunningServerDetails);
					System.out.println(reportingName + " [OVMPoolTest]ht_ServersInMaintenance ="
							+ ht_ServersInMaintenance);
					System.out.println(reportingName + " [OVMPoolTest]ht_totalVmDetails ="
							+ ht_totalVmDetails);
					System.out.println(reportingName + " [OVMPoolTest]ht_RunningVmDetails ="
							+ ht_RunningVmDetails);					
					System.out.println(reportingName + " [OVMPoolTest]ht_UnassignedVmDetails ="
							+ ht_UnassignedVmDetails);
				}
			}
	}

	/**
	 * Runs one collection cycle with debug output on, passing the command-line arguments to the
	 * constructor.
	 */
	public static void main(String[] argv) {

		OVMPoolTest test;
		Hashtable hashTable;
		test = new OVMPoolTest(argv);
		test.isDebugEnabled= true;
		hashTable = new Hashtable();
		test.computeMeasures(hashTable);
	}
}
