/*
 * Builds one row of cluster measures per cluster for each run, using tables fetched through
 * base-class helpers. computeMeasures clears the per-cluster detail tables and stops early unless
 * isDataCollected reports success. It then loads cluster, VM performance, resource-pool and VM
 * detail tables. For each cluster it reads the raw values, totals reservations and usage across
 * resource pools and VMs, and derives percentages and spare capacity. It stores name and
 * per-VM/per-pool detail tables in the fields, keyed by cluster name, and hands the value list to
 * addNewMeasure. Throughout, -5 marks a value that could not be obtained.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VCClusterTest extends VCTestBase {
	/**
	 * Detail tables keyed by cluster name. The first three hold Vectors of VM name entries. The
	 * rest hold Hashtables that map a VM name or a cleaned resource-pool name to a Double.
	 */
	Hashtable ht_poweredOnVmDD = new Hashtable();
	Hashtable ht_totalVmDD = new Hashtable();
	Hashtable ht_templateVmDD = new Hashtable();
	Hashtable ht_VmCpuReservedDD = new Hashtable();
	Hashtable ht_VmCpuUsageDD = new Hashtable();
	Hashtable ht_VmMemoryReservedDD = new Hashtable();
	Hashtable ht_VmMemoryConsumedDD = new Hashtable();
	
	Hashtable ht_RPCpuReservedDD = new Hashtable();
	Hashtable ht_RPCpuUsageDD = new Hashtable();
	Hashtable ht_RPMemoryReservedDD = new Hashtable();
	Hashtable ht_RPMemoryConsumedDD = new Hashtable();
	
	/**
	 * Set from the Show_vms_in_dd parameter. It is true only for "yes" or "true" in any letter
	 * case, false for any other value, and stays false when the parameter is absent.
	 */
	public boolean showDDForVM = false;
	

	/**
	 * Passes args to the base class, then sets the flags and measure count that the base class
	 * uses before computeMeasures runs.
	 */
	public VCClusterTest(String args[]) {
		super(args);
		this.isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		setMeasureCount(this.measureCount);
		String strShowDDForVM = getValueForParam("Show_vms_in_dd");
		if(strShowDDForVM != null){
			if(strShowDDForVM.equalsIgnoreCase("yes") || strShowDDForVM.equalsIgnoreCase("true")){
				this.showDDForVM = true;
			}else{
				this.showDDForVM = false;
			}
		}
	}

	
	/**
	 * Returns without adding any measure when isDataCollected is false. Otherwise it adds exactly
	 * one value list per key of the cluster table.
	 */
	@Override
	public void computeMeasures(Hashtable h) {
		boolean isAllhostAcquired = false;
		isAllhostAcquired = isDataCollected();
		// New tables each run, so clusters from an earlier run do not linger. The VM reservation
		// tables are not recreated here; their per-cluster entries are replaced by put further
		// down.
		ht_poweredOnVmDD = new Hashtable();
		ht_totalVmDD = new Hashtable();
		ht_templateVmDD = new Hashtable();
		
		ht_VmCpuUsageDD = new Hashtable();
		ht_VmMemoryConsumedDD = new Hashtable();
		
		ht_RPCpuReservedDD = new Hashtable();
		ht_RPCpuUsageDD = new Hashtable();
		ht_RPMemoryReservedDD = new Hashtable();
		ht_RPMemoryConsumedDD = new Hashtable();
		
		
		// Leaves the detail tables just recreated empty, so nothing from the previous run is
		// reported.
		if (!isAllhostAcquired) {
			return;
		}
		
		// Each of these tables may be null; every use below checks for null before reading.
		Hashtable ht_clusterData = getClusterMeasures();
		getClusterHostDetails();
		Hashtable ht_vmPerfData = getClusterVmPerfData();
		Hashtable ht_rpMeasures = getClusterResourcePoolMeasures();
		getResPoolChildVmDt();
		Hashtable allVCVmDetails = getAllVCVmDetails();
		
		if (ht_clusterData != null) {
			for (Enumeration e = ht_clusterData.keys(); e.hasMoreElements();) {
				String clusterName = (String) e.nextElement();
				// Every measure starts at the -5 sentinel, so a key missing from the cluster data
				// shows up as -5 in the output row.
				double vsanEnabled = -5;
				double drsEnabled = -5;
				double dpmEnabled = -5;
				double haEnabled = -5;
				double templatevm = -5;
				double clusterMemoryConsumed = -5;
				
				double rpCpuReservedTot = -5;
				
				double vmCpuReservedTot = -5;
				double rpCpuUsageTot = -5;

				double rpMemoryReservedTot = -5;
				double vmMemoryReservedTot = -5;
				double rpMemoryConsumedTot = -5;
				double totalCpu = -5;
				double effectiveCpu = -5;
				double actualClusterCpuUsage = -5;
				double clusterCpuUsagePct = -5;
				double clusterCpuUnusedPct = -5;
				double rpCpuReservationUsed = -5;
				double rpCpuUnreservedForPool = -5;

				// cpu
				double actualCpuUnusedByCluster = -5;
				double totalMemory = -5;
				double effectiveMemory = -5;
				double memInUseByVms = -5;
				double clusterMemoryUsage = -5;
				double rpMemoryReservationUsed = -5;
				double rpMemoryUnreservedForPool = -5;

				double clusterMemoryusagePct = -5;
				double clusterMemoryunusedPct = -5;

				// mem
				double actualMemoryUnusedByCluster = -5;
				double total_cpu_cores = -5;
				double effectiveHosts = -5;
				double totalHosts = -5;
				double totalMigrations = -5;
				double totalVm = -5;
				double powerOnVm = -5;
				double notRunnignVm = -5;
				double suspendedVm = -5;

				Hashtable ht_clusterDataVal = (Hashtable) ht_clusterData.get(clusterName);
				Vector totalVmNames = new Vector();
				Vector templateVmNames = new Vector();
				Vector poweredOnVmNames = new Vector();
				
				// for cluster data dd..
				Hashtable htVmCpuReservedForDD = new Hashtable();
				Hashtable htVmCpuUsageForDD = new Hashtable();
				Hashtable htVmMemoryReservedForDD = new Hashtable();
				Hashtable htVmMemoryConsumedForDD = new Hashtable();
				
				Hashtable htRPCpuReservedForDD = new Hashtable();
				Hashtable htRPCpuUsageForDD = new Hashtable();
				Hashtable htRPMemoryReservedForDD = new Hashtable();
				Hashtable htRPMemoryConsumedForDD = new Hashtable();
				
				if(ht_clusterDataVal!=null){
					// Keys are matched ignoring case. Numeric entries are cast to Double and
					// unboxed. Flag entries are Booleans mapped to 1 or 0, and a null flag leaves
					// -5.
					for (Enumeration clf = ht_clusterDataVal.keys(); clf.hasMoreElements();) {
						String dataKey = (String) clf.nextElement();
						if(dataKey.equalsIgnoreCase("TotalCpu")){
							totalCpu = ((Double)ht_clusterDataVal.get(dataKey)).doubleValue();
						}else if(dataKey.equalsIgnoreCase("EffectiveCpu")){
							effectiveCpu = ((Double)ht_clusterDataVal.get(dataKey)).doubleValue();
						}else if(dataKey.equalsIgnoreCase("ActualClusterCpuUsage")){
							actualClusterCpuUsage = ((Double)ht_clusterDataVal.get(dataKey)).doubleValue();
						}else if(dataKey.equalsIgnoreCase("TotalMemory")){
							totalMemory = ((Double)ht_clusterDataVal.get(dataKey)).doubleValue();
						}else if(dataKey.equalsIgnoreCase("EffectiveMemory")){
							effectiveMemory = ((Double)ht_clusterDataVal.get(dataKey)).doubleValue();

						}else if(dataKey.equalsIgnoreCase("TotalMigrations")){
							totalMigrations = ((Double)ht_clusterDataVal.get(dataKey)).doubleValue();
						}else if(dataKey.equalsIgnoreCase("MemInUseByVms")){
							memInUseByVms = ((Double)ht_clusterDataVal.get(dataKey)).doubleValue();
						}else if(dataKey.equalsIgnoreCase("ClusterMemoryConsumed")){
							clusterMemoryConsumed = ((Double)ht_clusterDataVal.get(dataKey)).doubleValue();
						}else if(dataKey.equalsIgnoreCase("ClusterMemoryUsage")){
							clusterMemoryUsage = ((Double)ht_clusterDataVal.get(dataKey)).doubleValue();
						}else if(dataKey.equalsIgnoreCase("NumCpuCores")){
							total_cpu_cores = ((Double)ht_clusterDataVal.get(dataKey)).doubleValue();
						}else if(dataKey.equalsIgnoreCase("NumEffectiveHosts")){
							effectiveHosts = ((Double)ht_clusterDataVal.get(dataKey)).doubleValue();

						}else if(dataKey.equalsIgnoreCase("NumHosts")){
							totalHosts = ((Double)ht_clusterDataVal.get(dataKey)).doubleValue();
						}else if(dataKey.equalsIgnoreCase("TotalVm")){
							totalVm = ((Double)ht_clusterDataVal.get(dataKey)).doubleValue();
						}else if(dataKey.equalsIgnoreCase("TemplateVm")){
							templatevm = ((Double)ht_clusterDataVal.get(dataKey)).doubleValue();
						}else if(dataKey.equalsIgnoreCase("RunningVm")){
							powerOnVm = ((Double)ht_clusterDataVal.get(dataKey)).doubleValue();
						}else if(dataKey.equalsIgnoreCase("NotRunningVm")){
							notRunnignVm = ((Double)ht_clusterDataVal.get(dataKey)).doubleValue();
						}else if(dataKey.equalsIgnoreCase("SuspendedVm")){
							suspendedVm = ((Double)ht_clusterDataVal.get(dataKey)).doubleValue();
						}else if(dataKey.equalsIgnoreCase("TotalVmNames")){
							totalVmNames = (Vector) ht_clusterDataVal.get(dataKey);
						}else if(dataKey.equalsIgnoreCase("TotalVmTemplates")){
							templateVmNames = (Vector) ht_clusterDataVal.get(dataKey);
						}else if(dataKey.equalsIgnoreCase("PoweredOnVmNames")){
							poweredOnVmNames = (Vector) ht_clusterDataVal.get(dataKey);
						}else if(dataKey.equalsIgnoreCase("HAEnabled")){
							Boolean bHAEnabled = (Boolean) ht_clusterDataVal.get(dataKey);
							if(bHAEnabled != null){
								if( bHAEnabled.booleanValue()){
									haEnabled = 1;
								}else{
									haEnabled = 0;
								}
							}
						}else if(dataKey.equalsIgnoreCase("DPMEnabled")){
							Boolean bDPMEnabled = (Boolean) ht_clusterDataVal.get(dataKey);
							if(bDPMEnabled != null){
								if(bDPMEnabled.booleanValue()){
									dpmEnabled = 1;
								}else{
									dpmEnabled = 0;
								}
							}
						}else if(dataKey.equalsIgnoreCase("DRSEnabled")){
							Boolean bDRSEnabled = (Boolean) ht_clusterDataVal.get(dataKey);
							if(bDRSEnabled != null){
								if(bDRSEnabled.booleanValue()){
									drsEnabled = 1;
								}else{
									drsEnabled = 0;
								}
							}
						}else if(dataKey.equalsIgnoreCase("vSanEnabled")){
							Boolean bVsanEnabled = (Boolean) ht_clusterDataVal.get(dataKey);
							if(bVsanEnabled != null){
								if(bVsanEnabled.booleanValue()){
									vsanEnabled = 1;
								}else{
									vsanEnabled = 0;
								}
							}
						}
					}
				}
				
				// The resource-pool table nests three levels: cluster name, then pool name, then
				// metric name, then a Double value.
				if (ht_rpMeasures != null && ht_rpMeasures.containsKey(clusterName)) {
					Hashtable ht_rpAllMeasures = (Hashtable) ht_rpMeasures.get(clusterName);
					if (ht_rpAllMeasures != null && ht_rpAllMeasures.size() > 0) {
						for (Enumeration rpe = ht_rpAllMeasures.keys(); rpe.hasMoreElements();) {
							String resourcePoolName = (String) rpe.nextElement();
							
							Hashtable ht_resourceMeasures = (Hashtable) ht_rpAllMeasures.get(resourcePoolName);
							if (ht_resourceMeasures != null && ht_resourceMeasures.size() != 0) {
								double rpCpuReservedValue = -5;
								double rpMemoryReservedValue = -5;
								double rpCpuUsageValue = -5;
								double rpMemoryConsumedValue = -5;
								double rpCpuUsageForDD = -5;
								for (Enumeration rpfe = ht_resourceMeasures.keys(); rpfe.hasMoreElements();) {
									String rpf = (String) rpfe.nextElement();
									// Unboxing means a null metric value here would throw a
									// NullPointerException and end the whole run.
									double rpfVal = (Double) ht_resourceMeasures.get(rpf);
									
									// The root pool is named "resources" or ends with
									// "#~#Resources". It supplies only the cluster-wide
									// reservation-used and unreserved figures. Every other pool
									// feeds the totals and the detail tables.
									if (!resourcePoolName.equalsIgnoreCase("resources") && !resourcePoolName.endsWith("#~#Resources")) {
										String cleanedResourcePool = "";
										// The detail key is the text after the first "#~#", so
										// "Cluster1#~#Prod" becomes "Prod". When the marker ends
										// the name, the full name is kept.
										int cleanedResIdx = resourcePoolName.indexOf("#~#");
										int cleanedResLen = resourcePoolName.length();
										if (cleanedResIdx + 3 < cleanedResLen) {
											cleanedResourcePool = resourcePoolName.substring(cleanedResIdx + 3, cleanedResLen);
										} else {
											cleanedResourcePool = resourcePoolName;
										}
										
										if (rpf.equalsIgnoreCase("RPCpuReservation")) {
											rpCpuReservedValue = rpfVal;
											// Totals use a running-sum rule. While the total is
											// not positive, the next value replaces it. Once it is
											// positive, only non-negative values are added. For
											// values 200, -5 and 300 the total goes 200, 200, 500,
											// so a -5 after a real value is skipped.
											if (rpCpuReservedTot > 0) {
												if (rpCpuReservedValue >= 0) {
													rpCpuReservedTot = rpCpuReservedTot + rpCpuReservedValue;
												}
											} else {
												rpCpuReservedTot = rpCpuReservedValue;
											}
											
											// Each pool is stored under its cleaned name. Two
											// pools that clean to the same name keep only the
											// later value, although both count toward the total.
											htRPCpuReservedForDD.put(cleanedResourcePool, new Double(rpCpuReservedValue));
										} else if (rpf.equalsIgnoreCase("RPMemoryReservation")) {
											rpMemoryReservedValue = rpfVal;
											if (rpMemoryReservedTot > 0) {
												if (rpMemoryReservedValue >= 0) {
													rpMemoryReservedTot = rpMemoryReservedTot + rpMemoryReservedValue;
												}
											} else {
												rpMemoryReservedTot = rpMemoryReservedValue;
											}
											
											htRPMemoryReservedForDD.put(cleanedResourcePool, new Double(rpMemoryReservedValue));
										} else if(rpf.equalsIgnoreCase("RPCpuUsageInMhz")){
											rpCpuUsageValue = rpfVal;
											rpCpuUsageForDD = rpCpuUsageValue;
											
											if (rpCpuUsageTot > 0) {
												if (rpCpuUsageValue >= 0) {
													rpCpuUsageTot = rpCpuUsageTot + rpCpuUsageValue;
												}
											} else {
												rpCpuUsageTot = rpCpuUsageValue;
											}
											
											htRPCpuUsageForDD.put(cleanedResourcePool, new Double(rpCpuUsageForDD));
										} else if(rpf.equalsIgnoreCase("RPMemoryConsumed") ){
											rpMemoryConsumedValue = rpfVal;
											if (rpMemoryConsumedTot > 0) {
												if (rpMemoryConsumedValue >= 0) {
													rpMemoryConsumedTot = rpMemoryConsumedTot + rpMemoryConsumedValue;
												}
											} else {
												rpMemoryConsumedTot = rpMemoryConsumedValue;
											}
											
											htRPMemoryConsumedForDD.put(cleanedResourcePool, new Double(rpMemoryConsumedValue));
										}
									} else if (rpf.equalsIgnoreCase("RPCpuReservationUsed")) {
										rpCpuReservationUsed = rpfVal;
									} else if (rpf.equalsIgnoreCase("RPCpuUnreservedForPool")) {
										rpCpuUnreservedForPool = rpfVal;
									} else if (rpf.equalsIgnoreCase("RPMemoryReservationUsed")) {
										rpMemoryReservationUsed = rpfVal;
									} else if (rpf.equalsIgnoreCase("RPMemoryUnreservedForPool")) {
										rpMemoryUnreservedForPool = rpfVal;
									} 
								}
							}
						}
					}
				}
				
				// loop trough total vm names in cluster and get the details
				if (totalVmNames != null && totalVmNames.size() > 0) {
					// Entries have the form name#~#rest, and only the text before the first "#~#"
					// is used to look up performance and detail data. Entries without the marker,
					// or starting with it, are skipped.
					int cl_vmIdx = totalVmNames.size();
					for (int x = 0; x < cl_vmIdx; x++) {
						String cl_vmDt = (String) totalVmNames.get(x);
						int vmDashIdx = cl_vmDt.indexOf("#~#");
						if (vmDashIdx > 0) {
							String vmNameToLook = cl_vmDt.substring(0, vmDashIdx);
							
							// get vm performance data
							if(ht_vmPerfData != null && ht_vmPerfData.containsKey(vmNameToLook)){
								Hashtable ht_vm_entries = (Hashtable)ht_vmPerfData.get(vmNameToLook);
								double vmCpuUsageVal = -5;
								double vmMemoryConsumedVal = -5;

								if(ht_vm_entries != null && ht_vm_entries.size() >0){
									for (Enumeration em = ht_vm_entries.keys(); em.hasMoreElements();) {
										// Refreshed on every VM metric read, so lastRunTime
										// reflects the latest entry processed.
										lastRunTime = System.currentTimeMillis();
										String vm_entry = (String) em.nextElement();
										double vm_entryval = ((Double)ht_vm_entries.get(vm_entry)).doubleValue();
										String vm_metric = vm_entry.toLowerCase();
										// The second test also covers the first. The value is
										// taken only when nothing follows the last '#' in the
										// metric name. Otherwise the value held so far is stored,
										// which is -5 if no earlier entry set it. A name with no
										// '#' at all gives a non-empty countStr, so it stores the
										// held value.
										if (vm_metric.indexOf("cpu usage in mhz") >= 0 || vm_metric.indexOf("usage in mhz") >= 0) {
											String countStr = "";
											int counter = vm_metric.lastIndexOf("#");
											int len = vm_metric.length();
											if (counter + 1 < len) {
												countStr = vm_metric.substring(counter + 1, len);
											}
											if (countStr.length() > 0) {	
											} else {
												vmCpuUsageVal = vm_entryval;
											}
											htVmCpuUsageForDD.put(vmNameToLook, new Double(vmCpuUsageVal));
										} else if (vm_metric.indexOf("memory consumed") >= 0 || vm_metric.indexOf("consumed") >= 0) {
											vmMemoryConsumedVal = vm_entryval;
											htVmMemoryConsumedForDD.put(vmNameToLook, new Double(vmMemoryConsumedVal/1024d));
										}
									}
								}
							}
							
							// Scans every VM detail entry and matches on the "name" field,
							// ignoring case. Each match adds to the totals, so duplicate names are
							// counted more than once. Later matches overwrite the detail entry.
							if(allVCVmDetails != null && allVCVmDetails.size() > 0){
								for (Enumeration ae = allVCVmDetails.keys(); ae.hasMoreElements();) {
									String allVmDetailKey = (String) ae.nextElement();
									Hashtable ht_allVmDetails = (Hashtable) allVCVmDetails.get(allVmDetailKey);
									if(ht_allVmDetails == null){
										continue;
									}
									String host_vmName = (String)ht_allVmDetails.get("name");
									if(host_vmName != null && vmNameToLook.equalsIgnoreCase(host_vmName)){
										Double dblCPUReserved = (Double)ht_allVmDetails.get("CpuReserved");
										// A missing reservation counts as 0. By the running-sum
										// rule, a total that is still 0 is then replaced by the
										// next value instead of added to.
										double cpuReserved = 0;
										if(dblCPUReserved != null){
											cpuReserved = dblCPUReserved.doubleValue();
										}
										if (vmCpuReservedTot > 0) {
											if (cpuReserved >= 0) {
												vmCpuReservedTot = vmCpuReservedTot + cpuReserved;
											}
										} else {
											vmCpuReservedTot = cpuReserved;
										}
										
										htVmCpuReservedForDD.put(vmNameToLook, new Double(cpuReserved));
										
										Double dblMemReserved = (Double)ht_allVmDetails.get("MemReserved");
										double memReserved = 0;
										if(dblMemReserved != null){
											memReserved = dblMemReserved.doubleValue();
										}
										if (vmMemoryReservedTot > 0) {
											if (memReserved >= 0) {
												vmMemoryReservedTot = vmMemoryReservedTot + memReserved;
											}
										} else {
											vmMemoryReservedTot = memReserved;
										}
										htVmMemoryReservedForDD.put(vmNameToLook, new Double(memReserved));
									}
								}
							}
							
						}
					}
				}
				

				// Usage is negative when the cluster did not report it, and then the percentage
				// stays -5. With 1500 used of 6000 total, the result is 25.
				if (actualClusterCpuUsage >= 0) {
					if (effectiveCpu > 0) {
						clusterCpuUnusedPct = (actualClusterCpuUsage / effectiveCpu) * 100;
					}

					if (totalCpu > 0) {
						clusterCpuUsagePct = (actualClusterCpuUsage / totalCpu) * 100;
					}
				} else {
					actualCpuUnusedByCluster = -5;
					clusterCpuUsagePct = -5;
				}
				// Capped so a usage above total capacity reports 100 rather than a larger figure.
				if (clusterCpuUsagePct >= 100) {
					clusterCpuUsagePct = 100;
				}

				// The memory percentage follows the CPU pattern. With 8192 in use of 32768 total
				// it gives 25, capped at 100. It stays -5 when the total is not positive.
				if (effectiveMemory > 0) {
					clusterMemoryunusedPct = (memInUseByVms / effectiveMemory) * 100;
				}

				if (totalMemory > 0) {
					clusterMemoryusagePct = (memInUseByVms / totalMemory) * 100;
				}
				if (clusterMemoryusagePct >= 100) {
					clusterMemoryusagePct = 100;
				}

				// Spare capacity is computed only when both inputs were reported. With 6000
				// effective and 1500 used, it gives 4500.
				if (effectiveCpu >= 0 && actualClusterCpuUsage >= 0) {
					actualCpuUnusedByCluster = effectiveCpu - actualClusterCpuUsage;
				}

				if (effectiveMemory >= 0 && memInUseByVms >= 0) {
					actualMemoryUnusedByCluster = effectiveMemory - memInUseByVms;
				}				
				
				
				// Hashtable rejects null values, so a null Vector or table stored in the cluster
				// data for one of these keys would throw here.
				ht_poweredOnVmDD.put(clusterName, poweredOnVmNames);
				ht_totalVmDD.put(clusterName, totalVmNames);
				ht_templateVmDD.put(clusterName, templateVmNames);
				
				ht_VmCpuReservedDD.put(clusterName, htVmCpuReservedForDD);
				ht_VmCpuUsageDD.put(clusterName, htVmCpuUsageForDD);
				ht_VmMemoryReservedDD.put(clusterName, htVmMemoryReservedForDD);
				ht_VmMemoryConsumedDD.put(clusterName, htVmMemoryConsumedForDD);				
				
				ht_RPCpuReservedDD.put(clusterName, htRPCpuReservedForDD);
				ht_RPCpuUsageDD.put(clusterName, htRPCpuUsageForDD);
				ht_RPMemoryReservedDD.put(clusterName, htRPMemoryReservedForDD);
				ht_RPMemoryConsumedDD.put(clusterName, htRPMemoryConsumedForDD);
				
				
				// Migrations report 0 when the cluster has no VMs or the VM count is missing (-5).
				if(totalVm <= 0){
					totalMigrations = 0;
				}
				
				// Position in this list defines which measure each value is, so the order must not
				// change. The fourth and ninth slots are always -5. The list holds 17 values, then
				// 12 more when measureCount exceeds 17, 4 flags when it exceeds 29, and the
				// template count when it exceeds 33, for 34 in all.
				ArrayList al_vals = new ArrayList(this.measureCount);
				al_vals.add(new Double(totalCpu));
				al_vals.add(new Double(effectiveCpu));
				al_vals.add(new Double(actualClusterCpuUsage));
				al_vals.add(new Double(-5));	
				al_vals.add(new Double(clusterCpuUsagePct));
				al_vals.add(new Double(totalMemory));
				al_vals.add(new Double(effectiveMemory));
				al_vals.add(new Double(memInUseByVms));
				al_vals.add(new Double(-5));
				al_vals.add(new Double(clusterMemoryusagePct));
				al_vals.add(new Double(total_cpu_cores));
				al_vals.add(new Double(effectiveHosts));
				al_vals.add(new Double(totalHosts));
				al_vals.add(new Double(totalVm));
				al_vals.add(new Double(powerOnVm));
				al_vals.add(new Double(notRunnignVm));
				al_vals.add(new Double(suspendedVm));
				// Gating on measureCount keeps the list length in line with the count set in the
				// constructor.
				if(measureCount > 17) {
					al_vals.add(new Double(rpCpuReservationUsed));
					al_vals.add(new Double(rpCpuUnreservedForPool));
					al_vals.add(new Double(vmCpuReservedTot));
					
					al_vals.add(new Double(rpCpuReservedTot));
					al_vals.add(new Double(rpCpuUsageTot));
					al_vals.add(new Double(rpMemoryReservationUsed));
					al_vals.add(new Double(rpMemoryUnreservedForPool));
					al_vals.add(new Double(vmMemoryReservedTot));
					al_vals.add(new Double(rpMemoryReservedTot));
					al_vals.add(new Double(rpMemoryConsumedTot));

					al_vals.add(new Double(clusterMemoryConsumed));
					al_vals.add(new Double(totalMigrations));
				}
				if(measureCount > 29) {
					al_vals.add(new Double(haEnabled));
					al_vals.add(new Double(dpmEnabled));
					al_vals.add(new Double(drsEnabled));
					al_vals.add(new Double(vsanEnabled));
				}
				if(measureCount > 33) {
					al_vals.add(new Double(templatevm));
				}
				// The cluster name is the key the row is reported under.
				addNewMeasure(clusterName, al_vals);
			}	
		}
	}

	/**
	 * Runs a single collection pass with the given arguments. The empty table is not read by
	 * computeMeasures.
	 */
	public static void main(String[] args) {
		new VCClusterTest(args).computeMeasures(new Hashtable());
	}
}
