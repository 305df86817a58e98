/*
 * Builds the cluster status measures. It calls the inherited collectMeasures, then reads
 * al_cluster, al_storagePool and al_container to count clusters, storage pools and containers. It
 * then asks NutanixAHVInfo and NutanixVmInfo for each cluster's hosts and VMs by cluster UUID.
 * Along the way it fills the public Vectors with "~!~"-joined detail rows, which
 * NutClusStatusTest_DD reads by casting the test back to this class. The eight counts go to
 * addNewMeasure as one list, and -5 stands for any count that was never set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The public Vectors hold one String per detail row. They are replaced, not cleared, near the
 * start of each computeMeasures run, so a reader sees only the rows of the latest run that got
 * past the two early returns.
 */
class NutClusStatusTest extends NutanixClustersBase {
	// dd var start
	public Vector	al_cluster_DD	= new Vector(),
			al_strpool_DD	= new Vector(),
			al_container_DD	= new Vector(),
			v_clusHosts 	= new Vector(),
			v_clusCtrlVMs	= new Vector(),
			v_clusOnVMs		= new Vector(),
			v_clusOffVMs	= new Vector();
	// dd var end

	public NutClusStatusTest(String args[]) {
		super(args);
	}
	
	public void computeMeasures(Hashtable ht){
		try {
			// This runs before the null and isConnected checks below, which read al_cluster and
			// isConnected only after it returns.
			collectMeasures();
			
			if(al_cluster == null){
				System.out.println(reportingName + " Cluster obj is null, so it will return...");
				return;
			}
			
			if(!isConnected){
				System.err.println(new Date() + " : " + reportingName + " : NutClusStatusTest: Connection with nutanix fails hence returning");
				return;
			}

			NutanixVmInfo 	vmInfo 	= new NutanixVmInfo(acrInfo);
			vmInfo.updateNutanixVmInfo(false);
			
			NutanixAHVInfo	hostInfo = new NutanixAHVInfo(acrInfo);
			hostInfo.updateNutanixAHVInfo(false);
			
			// ns and nctn keep -5 when their lists are null or empty. The host and VM counts are
			// reset to 0 below once the cluster list exists, so they read 0 rather than -5 when
			// nothing is found.
			double 	nc=-5,// NUM_CLUSTERS
					ns=-5,// NUM_STRPOOL
					nctn=-5,// NUM_CONTAINER
					nh=-5,// NUM_HOSTS
					nvm=-5,// NUM_VMS
					nvmOn=-5,// NUM_VMS_ON
					nvmOff=-5,// NUM_VM_OFF
					ncvm=-5;// NUM_CLTR_VMS
			
			// New Vectors each run keep rows from the previous run out of the detail lists.
			v_clusOnVMs		= new Vector();
			v_clusOffVMs	= new Vector();
			v_clusCtrlVMs	= new Vector();
			v_clusHosts 	= new Vector();
			
			al_cluster_DD 	= new Vector();
			al_strpool_DD 	= new Vector();
			al_container_DD = new Vector();
			
			ArrayList al_hostDetails = new ArrayList();
			
			if(al_cluster != null){

				nc = al_cluster.size();
				
				// setting store pool value to measure
				// setting storage_pool details value to DD
				if(al_storagePool != null && al_storagePool.size() > 0){
					ns = al_storagePool.size();
					for(int j=0;j<al_storagePool.size();j++){
						// A null entry is skipped in the name list but was already counted in ns,
						// so ns can exceed the number of names the detail method emits.
						NutanixExternalServer stpObj = (NutanixExternalServer)al_storagePool.get(j);
						if(stpObj != null){
							String str_name = stpObj.getName();
							al_strpool_DD.add(str_name);
						}
					}
				}

				// setting container value to measure
				// setting container details value to DD
				if(al_container != null && al_container.size() > 0){
					nctn = al_container.size();
					for(int k=0;k<al_container.size();k++){
						NutanixExternalServer ctObj = (NutanixExternalServer)al_container.get(k);
						if(ctObj != null){
							String ctn_name = ctObj.getName();
							al_container_DD.add(ctn_name);
						}
					}
				}
				
				// host and VM counts are summed over all clusters
				nh = nvm = nvmOn = nvmOff = ncvm = 0;
				
				// Counts accumulate across clusters. For example, cluster A has two hosts and
				// three VMs (two "on", one of them a controller VM, one "off"), and cluster B has
				// one VM in another state. That run ends with nh=2, nvm=3, nvmOn=2, nvmOff=1 and
				// ncvm=1.
				for(int i=0;i<al_cluster.size();i++){
					NutanixClusterServer obj = (NutanixClusterServer)al_cluster.get(i);
					
					if(obj!=null){
						String str_clusterUuid = obj.getClusterUuid();
						
						al_hostDetails = new ArrayList();
						
						String str_clusterName = obj.getClusterName();
						
						// A null acrInfo returns from inside the loop, so no measure is added this
						// run, even though earlier clusters' rows already sit in the Vectors.
						if(acrInfo==null){
							return;
						}
						
						al_cluster_DD.add(str_clusterName);
						
						Vector v_ClusterVMs =  null;
						
						// Without a UUID the cluster still appears in al_cluster_DD but
						// contributes no hosts or VMs.
						if(str_clusterUuid != null){
							al_hostDetails = hostInfo.getHostDetailsForCluster(str_clusterUuid);
							v_ClusterVMs = vmInfo.getVMsForCluster(str_clusterUuid);
						}
						
						// Get VM's belonging to cluster
						if(v_ClusterVMs != null && v_ClusterVMs.size() > 0) {
							for(int j=0; j<v_ClusterVMs.size(); j++) {
								NutanixVms vmobj = (NutanixVms)v_ClusterVMs.get(j);
								
								if(vmobj != null){
									String str_pwrState = vmobj.getPowerState();
									String str_vmName 	= vmobj.getVmName();
									if(str_vmName == null || str_vmName.length() == 0){
										str_vmName = "-";
									}
									String str_IPAddr 	= vmobj.getIpAddress();
									if(str_IPAddr == null || str_IPAddr.length() == 0){
										str_IPAddr = "-";
									}
									String str_OS 	= vmobj.getOS();
									if(str_OS == null || str_OS.length() == 0){
										str_OS = "-";
									}
									String str_HostName 	= vmobj.getHostName();
									if(str_HostName == null || str_HostName.length() == 0){
										str_HostName = "-";
									}
									
									// Each VM row is name, IP, OS and host name, with "-" for any
									// null or empty field, so every row has exactly four fields.
									String vmStatusDD = str_vmName + "~!~" + str_IPAddr + "~!~" + str_OS + "~!~" + str_HostName;
									
									// Only power states "on" and "off", in any case, are counted.
									// Any other state, or null, leaves the VM out of nvm and both
									// lists, though it can still count as a controller VM below.
									if(str_pwrState != null){
										if(str_pwrState.equalsIgnoreCase("on")){
											nvmOn++;
											nvm++;
											v_clusOnVMs.add(vmStatusDD);
										}
										else if(str_pwrState.equalsIgnoreCase("off")){
											nvmOff++;
											nvm++;
											v_clusOffVMs.add(vmStatusDD);
										}
									}
									
									boolean boo_ctrlVM = vmobj.getControllerVm();
									
									// Controller VMs are counted regardless of power state, so a
									// running controller VM lands in both v_clusOnVMs and
									// v_clusCtrlVMs.
									if(boo_ctrlVM){
										ncvm++;
										v_clusCtrlVMs.add(vmStatusDD);
									}
								}
							}
						}

						if(al_hostDetails != null && al_hostDetails.size() > 0){
							// nh grows by the full list size, null entries included, so it can
							// exceed the number of host rows.
							nh = nh + al_hostDetails.size();
							for(int j=0;j<al_hostDetails.size();j++){
								NutanixAHVServer	hostObj = (NutanixAHVServer)al_hostDetails.get(j);
								
								if(hostObj != null){
									
									String	str_hostName 	= hostObj.getHostName();
									if(str_hostName == null || str_hostName.length() == 0){
										str_hostName = "-";
									}
									String	str_hostIp 		= hostObj.getHostIP();
									if(str_hostIp == null || str_hostIp.length() == 0){
										str_hostIp = "-";
									}
									String	str_hypervisor 	= hostObj.getHypervisorType();

									String str_hypeDD = "";
									
									// kKvm maps to Acropolis and kVMware to VMware, ignoring case.
									// Other values pass through unchanged, and a null type leaves
									// the third field empty rather than "-".
									if(str_hypervisor != null){
										if(str_hypervisor.equalsIgnoreCase("kKvm")){
											str_hypeDD = "Acropolis";
										}else if(str_hypervisor.equalsIgnoreCase("kVMware")){
											str_hypeDD = "VMware";
										}else{
											str_hypeDD = str_hypervisor;
										}
									}
									
									// The cluster name is the fourth field, so hosts from
									// different clusters stay distinguishable in the single
									// v_clusHosts list.
									String hostDetails = str_hostName + "~!~" + str_hostIp + "~!~" + str_hypeDD + "~!~" + str_clusterName;
									
									v_clusHosts.add(hostDetails);
								}
							}
						}	
					}
				}
				
				ArrayList al_data = new ArrayList();
				
				al_data.add(new Double(nc));
				al_data.add(new Double(ns));
				al_data.add(new Double(nctn));
				al_data.add(new Double(nh));
				al_data.add(new Double(nvm));
				al_data.add(new Double(nvmOn));
				al_data.add(new Double(nvmOff));
				al_data.add(new Double(ncvm));

				addNewMeasure(al_data);
				
			}
			

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}
	
}
