/*
 * Turns the data-center, cluster, host and VM lists gathered by collectMeasures into eight
 * measures per cluster, reported under the key 'dcName:clusterName'. computeMeasures walks each
 * data center that is up or has no status and matches clusters to it by data-center id. For each
 * matched cluster it calls searchHostsForCluster and then searchVMsForCluster, which also build
 * the detail rows read by RHEVMClusterTest_DD. The host search rebuilds host_name_table, which the
 * VM search uses to name a VM's host when only its id is given, so the host search must run first.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class RHEVMClusterTest extends RHEVTestBase
{
	/**
	 * Detail tables are keyed by "dcName:clusterName" and read by RHEVMClusterTest_DD. The search
	 * methods replace only the entry of the cluster they process, so every cluster keeps its rows.
	 */
	public Hashtable vms_powerdOnDD = new Hashtable();
	public Hashtable number_hostDD = new Hashtable();
	public Hashtable other_vmsDD = new Hashtable();
	
	/**
	 * Maps trimmed host id to trimmed host name for the cluster most recently searched;
	 * searchHostsForCluster replaces it on every call.
	 */
	Hashtable host_name_table = new Hashtable();
	
    public RHEVMClusterTest(String ipargs[])
    {
        super(ipargs);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void freeTest() {
    	// Replaces all three detail tables, which drops the rows of every cluster; host_name_table
    	// is left as it is.
    	vms_powerdOnDD = new Hashtable();
    	number_hostDD = new Hashtable();
    	other_vmsDD = new Hashtable();
    	
    	
    }

	@Override
	public void computeMeasures(Hashtable connection) {
		
		// The value -5 marks a measure that could not be derived; every measure starts at it and
		// is reset to it for each cluster.
		final double noinstance = -5d;
		double cl_memory_overcommitment_percent = noinstance;
		double cl_ReserveForHA_bool = noinstance;
		double cl_MemoryBallooning_bool = noinstance;
		double number_hosts = noinstance;
		double vms_powered_on = noinstance;
		double vms_down = noinstance;
		double vms_suspended  = noinstance;
		double other_vms = noinstance;
		
		
		try {
			//collect measures 
			collectMeasures();
			
			// All four lists are keyed by list name, ':' and reportingName, and nothing is
			// reported without the data-center and cluster lists. The host and VM lists are
			// optional and are checked inside the searches.
			if (measureHashTable == null || measureHashTable.size() == 0
					|| !(measureHashTable.containsKey("DataCenterOutput:"+reportingName))
					|| !(measureHashTable.containsKey(("ClusterOutput:"+reportingName)))) {
				return;
			}

			ArrayList  dcList =(ArrayList)measureHashTable.get("DataCenterOutput:"+reportingName);
			ArrayList  clusterList =(ArrayList)measureHashTable.get("ClusterOutput:"+reportingName);
			
			if(isDebugOn){
				System.out.println("["+entity +"] ["+reportingName+"] datacenter details: "+dcList);
				System.out.println("["+entity +"] ["+reportingName+"] cluster details: "+clusterList);
			}
			
			
			if(dcList ==null || dcList.size() == 0 || clusterList == null || clusterList.size() == 0){
				return;
			}
			
			Hashtable dcInfo = new Hashtable();
			Hashtable clusterInfo = new Hashtable();
			
			int size = dcList.size();
			
			 
			for(int i=0; i<size; i++){
				
				dcInfo = (Hashtable)dcList.get(i);
				if(dcInfo == null || dcInfo.size() == 0){
					continue; 
				}
					String dcId = (String)dcInfo.get("data_center:id");
					if(dcId == null || dcId.trim().length() == 0){
						continue;
					}
					dcId = dcId.trim();
					String dcName =(String)dcInfo.get("data_center:name");
					if(dcName == null || dcName.trim().length() == 0 ){
						continue;
					}
					dcName = dcName.trim();
					
					String status = (String)dcInfo.get("status:state");
					if(isDebugOn){
						System.out.println("["+entity +"] ["+reportingName+"] datacenter name :"+dcName+" status :"+status+" So Continue....");
					}
					// A data center is skipped only when a status is present and is not 'up',
					// ignoring case; a missing or empty status is treated as up.
					if(!(status == null || status.length()<= 0 || status.trim().equalsIgnoreCase("up"))){
						continue;
					}
					 
					
					int clusterRows = clusterList.size();
					
					String dcIdFrCluster = "";
					for(int j=0; j<clusterRows; j++){
						clusterInfo = (Hashtable)clusterList.get(j);
						if(clusterInfo == null || clusterInfo.size() == 0){
							continue;
						}
						dcIdFrCluster = (String)clusterInfo.get("data_center:id");
						// Clusters are matched to the current data center by trimmed id, ignoring
						// case; other clusters are left for their own data center.
						if(dcIdFrCluster == null || dcIdFrCluster.trim().length() == 0 || !(dcIdFrCluster.trim().equalsIgnoreCase(dcId))){
							continue;
						}
						
						cl_memory_overcommitment_percent = noinstance;
						cl_ReserveForHA_bool = noinstance;
						cl_MemoryBallooning_bool = noinstance;
						number_hosts = noinstance;
						vms_powered_on = noinstance;
						vms_down = noinstance;
						vms_suspended  = noinstance;
						other_vms = noinstance;
						
						String clusterId = (String)clusterInfo.get("cluster:id");
						String clusterName = (String)clusterInfo.get("cluster:name");
					
						// A cluster lacking an id or a name is dropped without reporting a measure
						// row.
						if(clusterId == null || clusterId.length() == 0 || clusterName == null || clusterName.length() == 0 ){
							continue;
						}
						clusterId = clusterId.trim();
						clusterName = clusterName.trim();
						
						
						String cpu_overcommit = (String)clusterInfo.get("overcommit:percent");
						System.out.println("The overcommit ->"+cpu_overcommit);
						if(cpu_overcommit != null && cpu_overcommit.length() >0){
							
							cpu_overcommit = cpu_overcommit.trim();
							// Text from the first '%' onward is cut off, so '200%' becomes '200'
							// and gives 200.0; a value without '%' is parsed as given.
							if(cpu_overcommit.indexOf("%") > -1){
								cpu_overcommit = cpu_overcommit.substring(0,cpu_overcommit.indexOf("%"));
							}
							
							cl_memory_overcommitment_percent = EgLangInfo.getDoubleValue(cpu_overcommit);
						}
						
						// For this flag and the ballooning flag, any non-empty value other than
						// 'true' (ignoring case) gives 0, and a missing value leaves -5.
						String cpu_reserve = (String)clusterInfo.get("cluster:threads_as_cores");
						if(cpu_reserve != null && cpu_reserve.length() >0 ){
							if(cpu_reserve.trim().equalsIgnoreCase("true")){
								cl_ReserveForHA_bool = 1d;
							} else{
								cl_ReserveForHA_bool = 0d;
							}
						}
						
						String mem_balloon = (String)clusterInfo.get("cluster:ballooning_enabled");
						if(mem_balloon != null && mem_balloon.length() >0 ){
							if(mem_balloon.trim().equalsIgnoreCase("true")){
								cl_MemoryBallooning_bool = 1d;
							} else{
								cl_MemoryBallooning_bool = 0d;
							}
						}
						
						
						
						// This must run before searchVMsForCluster, which reads the
						// host_name_table rebuilt here. A cluster with no hosts, or no host list
						// at all, gives 0 rather than -5.
						number_hosts = searchHostsForCluster(clusterId,(dcName+":"+clusterName));
						String vmInfo = searchVMsForCluster(clusterId,(dcName+":"+clusterName));
						
						// For example '3.0~1.0~0.0~2.0' yields 3 up, 1 down, 0 suspended and 2
						// other. The empty string returned when no VM list exists leaves all four
						// at -5.
						if(vmInfo != null && vmInfo.length()>0){
							StringTokenizer st = new StringTokenizer(vmInfo,"~");
							if(st.countTokens() >= 4){
								vms_powered_on = EgLangInfo.getDoubleValue(st.nextToken());
								vms_down = EgLangInfo.getDoubleValue(st.nextToken());
								vms_suspended = EgLangInfo.getDoubleValue(st.nextToken());
								other_vms = EgLangInfo.getDoubleValue(st.nextToken());
							}
						}
						// The order of this list fixes which value is which measure: overcommit,
						// threads_as_cores flag, ballooning flag and host count, then VMs up,
						// down, suspended and other.
						ArrayList  clMeasureList = new ArrayList();
						clMeasureList.add(new Double(cl_memory_overcommitment_percent));  
						clMeasureList.add(new Double(cl_ReserveForHA_bool));
						clMeasureList.add(new Double(cl_MemoryBallooning_bool));
						clMeasureList.add(new Double(number_hosts));
						clMeasureList.add(new Double(vms_powered_on));
						clMeasureList.add(new Double(vms_down));
						clMeasureList.add(new Double(vms_suspended));
						clMeasureList.add(new Double(other_vms));
						
						
						System.out.println("["+entity +"] ["+reportingName+"] info ["+(dcName+":"+clusterName)+"] measureList ->" +clMeasureList);
						// Uses the same key as the detail tables, so the detail methods can find
						// the rows for this measure row.
						addNewMeasure((dcName+":"+clusterName),clMeasureList);
					}
				
			}
			
		} catch (Exception e) {
			String message = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", message);
		}
		
	}

	// Returns the VM counts of the cluster as "up~down~suspended~other"
	private String searchVMsForCluster(String clid,String dcClName){
		
		// Only VMs with a name whose trimmed cluster id matches clid, ignoring case, are counted.
		// Each status is compared ignoring case, and a VM with no status is counted in none of the
		// four totals.
		String vmStats = "";
		double vmPoweredOn =0;
		double vmDown = 0;
		double vmSuspened =0;
		double vmOthers =0;
		// Only this cluster's previous detail rows are dropped; other clusters keep theirs.
		vms_powerdOnDD.remove(dcClName);
		other_vmsDD.remove(dcClName);
		// Rows are [vm name, host name, display address]; rows in vmOthersList carry the status as
		// a fourth item.
		ArrayList vmPdList = new ArrayList();
		ArrayList vmOthersList = new ArrayList();
		
		try {
			if(measureHashTable.containsKey("VmsOutput:"+reportingName)){
				
				ArrayList  vmList =(ArrayList)measureHashTable.get("VmsOutput:"+reportingName);
				
				if(vmList != null && vmList.size()>0){
					Hashtable vmInfo = new Hashtable();
					int size =  vmList.size();
					for(int i=0; i< size; i++){
						vmInfo = (Hashtable)vmList.get(i);
						if(vmInfo == null || vmInfo.size() == 0){
							continue;
						}
						String clusterId = (String)vmInfo.get("cluster:id");
						if(clusterId == null || clusterId.trim().length() ==0 || !(clusterId.trim().equalsIgnoreCase(clid))){
							continue;
						}
						ArrayList vmTempList = new ArrayList();
						String vmName = (String)vmInfo.get("vm:name");
						if(vmName == null || vmName.trim().length() == 0){
							continue;
						} 
						vmTempList.add(vmName.trim());
						
						// The host name comes from the VM record when present, otherwise from
						// host_name_table by host id, otherwise it is 'N/A'.
						String hostName = (String) vmInfo.get("host:name");
						String hostId = "";
						if(hostName != null && hostName.length()>0)
						{
							vmTempList.add(hostName.trim());
						}
						else
						{
							hostId = (String)vmInfo.get("host:id");
							if(hostId != null && hostId.length()>0)
							{
								hostId = hostId.trim();
								
								if(host_name_table != null && host_name_table.size()>0 && host_name_table.containsKey(hostId))
								{
									vmTempList.add((String)host_name_table.get(hostId));
								}
								else{
									vmTempList.add("N/A");
								}
							}
							else
							{
								vmTempList.add("N/A");
							}
						}
						
						
						String address = (String)vmInfo.get("display:address");
						if(address != null && address.trim().length()>0)
						{
							// The display address is stored untrimmed, unlike the other fields.
							vmTempList.add(address);
						}
						else{
							vmTempList.add("N/A");
						}
						
						
						String status = (String)vmInfo.get("status:state");
						if(status != null && status.length() >0){
							status = status.trim();
							if(status.equalsIgnoreCase("up")){
								vmPoweredOn = vmPoweredOn +1d;
								
								if(vmTempList != null && vmTempList.size() >0)
								{
									vmPdList.add(vmTempList);
								}
							}else if(status.equalsIgnoreCase("down")){
								vmDown = vmDown +1d;
							}else if(status.equalsIgnoreCase("suspended")){
								vmSuspened = vmSuspened +1d;
							}else{
								vmOthers = vmOthers +1d;
								// the status is shown in the detailed diagnosis of other VMs
								vmTempList.add(status);
								
								if(vmTempList != null && vmTempList.size() >0)
								{
									vmOthersList.add(vmTempList);
								}
							}
							
						}
						
					}
					// Counts are doubles, so the string looks like '2.0~0.0~1.0~0.0'. It is built
					// only when the VM list is non-empty; otherwise '' is returned.
					vmStats = vmPoweredOn+"~"+vmDown+"~"+vmSuspened+"~"+vmOthers;
					
					// An entry is stored only when the cluster has rows; the remove calls above
					// stop a cluster that now has none from showing old rows.
					if(vmPoweredOn > 0 && vmPdList != null && vmPdList.size() >0)
					{
						vms_powerdOnDD.put(dcClName,vmPdList);
					}
					if(vmOthers > 0 && vmOthersList != null && vmOthersList.size() >0)
					{
						other_vmsDD.put(dcClName,vmOthersList);
					}
					
					
				}
			}
		} catch (Exception e) {
			String message = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, message);
		}
		return vmStats;
	}
	
	
	/**
	 * Counts hosts whose trimmed cluster id equals clid, ignoring case. For each counted host that
	 * also has an id, it stores a [name, address] row, using 'N/A' for a missing name or address.
	 * A matching host without an id is counted but gets no row and no host_name_table entry.
	 */
	private int searchHostsForCluster(String clid,String dcClName){
		int numberofHosts =0;
		ArrayList hostTempList = new ArrayList();
		number_hostDD.remove(dcClName);
		// Cleared for every cluster, so it only ever holds hosts of the cluster being processed.
		host_name_table = new Hashtable(); 
		try {
			if(measureHashTable.containsKey("HostOutput:"+reportingName)){
				ArrayList  hostList =(ArrayList)measureHashTable.get("HostOutput:"+reportingName);
				if(hostList != null && hostList.size()>0){
					Hashtable hostInfo = new Hashtable();
					int size =  hostList.size();
					for(int i=0; i< size; i++){
						ArrayList hostTemp = new ArrayList();
						hostInfo = (Hashtable)hostList.get(i);
						if(hostInfo == null || hostInfo.size() == 0){
							continue;
						}
						
						String clusterId = (String)hostInfo.get("cluster:id");
						if(clusterId == null || clusterId.trim().length() ==0 ){
							continue;
						}
						if(clusterId.trim().equalsIgnoreCase(clid)){
							numberofHosts = numberofHosts +1;
							
							String hostID = (String)hostInfo.get("host:id");
							if(hostID == null || hostID.length() ==0){
								continue;
							}
							hostID =hostID.trim();
							 
							
							String hostName = (String)hostInfo.get("host:name");
							if(hostName != null && hostName.length() >0){
								hostName = hostName.trim();
								host_name_table.put(hostID, hostName);
								
								hostTemp.add(hostName);
							}else{
								hostTemp.add("N/A");
							}
							
							String hostAddr = (String) hostInfo.get("host:address");
							if(hostAddr != null  && hostAddr.trim().length()>0)
							{
								hostTemp.add(hostAddr.trim());
							}
							else
							{
								hostTemp.add("N/A");
							}
						}
						
						// Hosts of other clusters leave hostTemp empty and are skipped here.
						if(hostTemp != null && hostTemp.size()>0)
						{
							hostTempList.add(hostTemp);
						}
					}
					
					if(numberofHosts > 0 && hostTempList != null && hostTempList.size()>0)
					{
						number_hostDD.put(dcClName,hostTempList);
					}
					
				}
			}
		} catch (Exception e) {
			String message = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, message);
		}
		return numberofHosts;
	}
	
	
	public static void main(String[] args) {
		RHEVMClusterTest rhev_cl = new RHEVMClusterTest(args);
		// Runs one cycle with the command-line arguments and an empty connection table.
		rhev_cl.computeMeasures(new Hashtable());
		

	}

}
