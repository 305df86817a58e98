/*
 * Reports the HA restart priority and isolation response of each virtual machine, keyed
 * "cluster::vm". Clusters that are empty, or whose HA state is "Disabled", are skipped. In the
 * others, VMs with their own entry in "Vm HA Info" get those two values, and every other VM listed
 * in "Virtual Machine Names" gets "Use Cluster Settings" for both. Results collect in one map,
 * whose contents go to addNewMeasure after each cluster. When no data were collected or the
 * summary is empty, configError is set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VCClusterHAVmOptionInfo_cf extends VCConfigBase
{
	int measurecount = 3;
	public VCClusterHAVmOptionInfo_cf(String args[])
	{		
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(measurecount);
	}//end of constructor
	
	@Override
	public void computeMeasures(Hashtable collectedTestData) {
		Hashtable measures = new Hashtable();
		
		if(isDataCollected()) {
			Hashtable ClusterSummary = getClusterSummary();
			Hashtable HostHAInfo = null;
			// Created once before the cluster loop, so entries from earlier clusters remain and
			// are passed to addNewMeasure again after each later cluster.
			Hashtable HA_VM_OptionMap = new Hashtable();
			if(ClusterSummary != null && ClusterSummary.size() > 0) {
				Enumeration clusterEnum = ClusterSummary.keys();
				String clusterNames = "";
				Hashtable clusterInfo = null;
				String clusterRestartPriority = "";
				String clusterIsolationResponse = "";
				Vector vmNames = null;
				while(clusterEnum.hasMoreElements()) {
					clusterNames = (String)clusterEnum.nextElement();
					clusterInfo = (Hashtable)ClusterSummary.get(clusterNames);
					if(clusterInfo == null || clusterInfo.size() <= 0) continue;
					// A cluster with no HA key is still processed; only an explicit "Disabled", in
					// any case, skips it.
					if(clusterInfo.containsKey("VMWare HA")) {
						String ha_enabled = (String)clusterInfo.get("VMWare HA");
						if(ha_enabled.equalsIgnoreCase("Disabled")) continue;
					}
					
					if(clusterInfo.containsKey("VM Restart Priorty")) {
						clusterRestartPriority = (String)clusterInfo.get("VM Restart Priorty");
					}
					else {
						clusterRestartPriority = "-";
					}
					
					if(clusterInfo.containsKey("Host Isolation Response")) {
						clusterIsolationResponse = (String)clusterInfo.get("Host Isolation Response");
					}
					else {
						clusterIsolationResponse = "-";
					}
				
					HostHAInfo = (Hashtable)clusterInfo.get("Vm HA Info");
					vmNames = (Vector)clusterInfo.get("Virtual Machine Names");
					
					// VMs left in this copy have no HA settings of their own
					Vector vNames = new Vector();
					// "Virtual Machine Names" may be missing, e.g. for an empty cluster.
					if(vmNames != null) {
						// vNames is a working copy: names are removed from it as VMs with their
						// own settings are found, and vmNames itself is not changed.
						vNames.addAll((Vector)vmNames.clone());
					}
					
					if(HostHAInfo != null && HostHAInfo.size() > 0) {	
						String vmName = "";
						String vmRestartPriority = "";
						String vmIsolationResponse = "";
						
						Vector vm_priorities = null;
						Enumeration vm_enum = HostHAInfo.keys();
						while(vm_enum.hasMoreElements()) {
							vmName = (String)vm_enum.nextElement();
							// A VM is removed from the leftover list even when its settings vector
							// is not exactly two long, so it gets no row. Example: names [a,b,c]
							// with info {a:[p1,r1], b:[p2]} gives a with its own values, c with
							// cluster settings, and nothing for b.
							if(vNames != null && vNames.contains(vmName)) {
								vNames.remove(vmName);
							}
							vm_priorities = (Vector)HostHAInfo.get(vmName);
							vmRestartPriority = "";
							vmIsolationResponse = "";
							if(vm_priorities != null && vm_priorities.size() == 2) {
								ArrayList aVMHAOptionValues = new ArrayList();
								vmRestartPriority = (String)vm_priorities.get(0);
								vmIsolationResponse = (String)vm_priorities.get(1);
								aVMHAOptionValues.add(vmRestartPriority);
								aVMHAOptionValues.add(vmIsolationResponse);
								HA_VM_OptionMap.put(clusterNames + "::" + vmName, aVMHAOptionValues);
							}
						}
						
						// remaining VMs use the cluster settings
						if(vNames != null && vNames.size() > 0) {
							vmRestartPriority = "Use Cluster Settings";
							vmIsolationResponse = "Use Cluster Settings";
							for(int k =0; k < vNames.size(); k ++) {
								ArrayList aVMHAOptionValues = new ArrayList();
								String res = (String)vNames.get(k);
								aVMHAOptionValues.add(vmRestartPriority);
								aVMHAOptionValues.add(vmIsolationResponse);
								HA_VM_OptionMap.put(clusterNames + "::" + res, aVMHAOptionValues);
							}
						}							
					}
					else {
							// Without per-VM HA info, every listed VM falls back to "Use Cluster
							// Settings". A cluster with neither info nor names adds nothing new.
							if(vmNames != null && vmNames.size() > 0) {
								String vmRestartPriority = "Use Cluster Settings";
								String vmIsolationResponse = "Use Cluster Settings";
								for(int k =0; k < vmNames.size(); k ++) {
									ArrayList aVMHAOptionValues = new ArrayList();
									String res = (String)vmNames.get(k);
									aVMHAOptionValues.add(vmRestartPriority);
									aVMHAOptionValues.add(vmIsolationResponse);
									HA_VM_OptionMap.put(clusterNames + "::" + res, aVMHAOptionValues);
								}
							}
						}
					Vector vmOptionValues = null;
					if(HA_VM_OptionMap != null && HA_VM_OptionMap.size() > 0) {
						Enumeration keys = HA_VM_OptionMap.keys();
						String VM_name = "";
						while(keys.hasMoreElements()) {
							ArrayList aVMHAOptionValues = new ArrayList();
							VM_name = (String)keys.nextElement();
							aVMHAOptionValues = (ArrayList)HA_VM_OptionMap.get(VM_name);
							addNewMeasure(VM_name, aVMHAOptionValues);
						}
					}
				}
			}
			else {
				configError = true;
			}
		}
		else {
			configError = true;
		}
	}//end of method computeMeasures
	
	/**
	 * Runs one pass with an empty table, which computeMeasures does not read.
	 */
	public static void main(String args[]){
		VCClusterHAVmOptionInfo_cf test = new VCClusterHAVmOptionInfo_cf(args);
		Hashtable data = new Hashtable();
		test.computeMeasures(data);
	}

}
