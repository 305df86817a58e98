/*
 * Computes one row of 35 numeric measures per Nutanix cluster and keeps per-cluster drill-down
 * lists of hosts and VMs for NutClusComputeTest_DD to read. computeMeasures first calls
 * collectMeasures and resets the four drill-down tables. It stops if the inherited al_cluster list
 * is null or isConnected is false. Otherwise it loads VM and AHV host details once, then handles
 * each cluster in turn: it counts VMs by power state, sums host CPU and memory capacity, and
 * converts usage, storage and controller stats from the cluster's string tables into used, free
 * and percentage values. Any value that cannot be obtained stays at -5.0, and the finished list
 * goes to addNewMeasure under the cluster name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NutClusComputeTest  extends NutanixClustersBase{
	
	// Drill down details per cluster name
	public Hashtable ht_HostDD = new Hashtable();
	/**
	 * Cluster name to a list of powered-on VM strings, each "name~!~ip~!~os~!~host" with "-" for a
	 * missing part; rebuilt on each computeMeasures run.
	 */
	public Hashtable ht_pwrONvms = new Hashtable();		
	/**
	 * Same shape as ht_pwrONvms, holding only VMs whose power state is off.
	 */
	public Hashtable ht_pwrOFFvms = new Hashtable();	
	/**
	 * Controller VMs of each cluster in the same string shape, collected regardless of power
	 * state.
	 */
	public Hashtable ht_controlVM_DD = new Hashtable();	

	/**
	 * Passes the target array straight to NutanixClustersBase.
	 */
	public NutClusComputeTest(String[] tgtArr) {
		super(tgtArr);

	}

	/**
	 * Swaps in empty tables rather than clearing the old ones, so a holder of an old table keeps
	 * its contents while later lookups through these fields find nothing.
	 */
	public void freeTest() {
		
		ht_HostDD = new Hashtable();
		ht_pwrONvms = new Hashtable();	
		ht_pwrOFFvms = new Hashtable();	
		ht_controlVM_DD = new Hashtable();
	}

	/**
	 * All exceptions are caught and printed, so a failure part-way leaves earlier clusters' rows
	 * already passed to addNewMeasure and the drill-down tables partly filled.
	 */
	public void computeMeasures(Hashtable ttValue) {
		
		try {
			
			collectMeasures();
			
			// Tables are reset after collectMeasures but before the null and connection checks, so
			// an early return leaves no drill-down data from the previous run.
			ht_HostDD = new Hashtable();
			ht_pwrONvms = new Hashtable();	
			ht_pwrOFFvms = new Hashtable();	
			ht_controlVM_DD = new Hashtable();
			
            if (al_cluster == null)
            {
            	System.err.println(new Date() + ":" + reportingName + " Cluster obj is null, so it will return...");
				return;
            }
 
		if(!isConnected){
			System.err.println(new Date()+":" + reportingName+":NutClusComputeTest: Connection with nutanix fails hence returning");
			return;
		}
		
			
			/*
			 * Capturing Nutanix VM'S details  for power-on,power-off or control vms
			 */
					
			 NutanixVmInfo nutVms  = new NutanixVmInfo(acrInfo);
	            // VM and host details are fetched once here and then filtered per cluster by UUID
	            // inside the loop.
	            nutVms.updateNutanixVmInfo(false);
			 
	        /*
	         * Nutanix AHV details
	         */
			 NutanixAHVInfo nutAHV  = new NutanixAHVInfo(acrInfo);
			 nutAHV.updateNutanixAHVInfo(false);
			 
			
            if (al_cluster != null)
            {
				for (int i = 0; i < al_cluster.size(); i++)
				{
					// Every measure starts at -5.0, the value kept when its source is missing;
					// reserved1 is never changed, so the first slot of each row is always -5.0.
					double reserved1 = -5.0;
					double totalCpuGhz = -5.0;
					double cpuFreeGhz = -5.0;
					double cpuUsagePct = -5.0;
					double cpuFreePct = -5.0;
					double totalMemoryGb = -5.0;
					double memFreeGb = -5.0;
					double memUsagePct = -5.0;
					double memFreePct = -5.0;
					double storageCapacityGb = -5.0;
					double storageUsageGb = -5.0;
					double storageFreeGb = -5.0;
					double storageUsagePct = -5.0;
					double storageFreePct = -5.0;
					// These two have no starting value because both branches further down assign
					// them, falling back to 0.0 rather than -5.0.
					double cpuUsedGhz;
					double memUsedGb;
	
					// Set later to 1.0 or 0.0 from the cluster's boolean flags, and noOfNodes from
					// its node count.
					double cloudCluster;
					double shadowClones;
					double lockDown;
					double noOfNodes;
					double vmsTotal = -5.0,vmsOn = -5.0,vmsOff = -5.0;
					double controllerVms = -5.0;
					double controllerIops = -5.0;
					double controllerReadIops = -5.0;
					double controllerWriteIops = -5.0;
					double controllerAvgLatency = -5.0;
					double controllerAvgReadLatency = -5.0;
					double controllerAvgWriteLatency = -5.0;
					double controllerIoBandwidth = -5.0;
					double controllerReadIoBandwidth = -5.0;
					double controllerWriteIoBandwidth = -5.0;
					double controllerAvgReadIoSize = -5.0;
					double controllerAvgWriteIoSize = -5.0;
	
					NutanixClusterServer ncs = (NutanixClusterServer) al_cluster.get(i);
					if (ncs != null)
					{
						String  uuid = ncs.getClusterUuid();
						 String ncsId = ncs.getClusterName();
						// Stays an empty list when the cluster has no UUID, which skips the host
						// block and leaves the CPU and memory totals at -5.0.
						ArrayList rli = new ArrayList();
						
						// A null acrInfo returns from computeMeasures entirely, so no later
						// cluster in al_cluster gets a row either.
						if(acrInfo == null){
							return;
						}
						
					 Vector vms = null;
					  if(uuid !=null) {
					 
					
					   
					   rli = nutAHV.getHostDetailsForCluster(uuid);
					   
					   vms = nutVms.getVMsForCluster(uuid);
					
						 
					  
					  }
					  
					  //Populating hashtable for power on, power off and control vms
					  
					  if(vms !=null && vms.size()>0) {
						  
						  // The counters move from -5.0 to 0 only when the cluster has at least
						  // one VM; a cluster with no VMs keeps -5.0 for all four counts and gets
						  // no entry in the VM tables.
						  ArrayList al_pwrON = new ArrayList();
					        ArrayList al_pwrOFF = new ArrayList();
					        ArrayList al_CVM = new ArrayList();
					        vmsOn=0;
					        vmsTotal=0;
					        
					      
					        
					        vmsOff=0;
					        controllerVms=0;
					        
					        
					        for(int h=0;h<vms.size();h++) {
					        	
					        	NutanixVms nutanixVmObj = (NutanixVms) vms.get(h);
					        	
					        	if(nutanixVmObj !=null) {
					        		
					        		String nutVmPwr = nutanixVmObj.getPowerState();
					        		
					        		String vmName = nutanixVmObj.getVmName();
	          		        		if(vmName == null || vmName.length() == 0){
	          		        			vmName = "-";}
	          		        		
	          		        	String vmIp = nutanixVmObj.getIpAddress();
	          		        	if(vmIp == null || vmIp.length() == 0){
	          		        		vmIp = "-";}
	          		        
	          		        	String os = nutanixVmObj.getOS();
	          		        	if(os == null || os.length() == 0){
	          		        		os = "-";}
	          		        	
	          		         String host = nutanixVmObj.getHostName();
	          		         if(host == null || host.length() == 0){
	          		        	host = "-";}
	          		         
	          		         // Example: a VM named web1 with no IP and OS linux, on host h1, gives
	          		         // "web1~!~-~!~linux~!~h1".
	          		         String vmData = vmName+"~!~"+vmIp+"~!~"+os+"~!~"+host;
					        		
					        		// Power state is matched case-insensitively; a VM whose state
					        		// is null or neither on nor off is left out of vmsTotal and
					        		// both power lists.
					        		if(nutVmPwr != null) {
					        			
					        			if(nutVmPwr.equalsIgnoreCase("on")) {
					        				
					        				vmsOn = vmsOn +1;
					        				vmsTotal = vmsTotal +1;
					        				al_pwrON.add(vmData);
					        				
					        			}
					        			else if(nutVmPwr.equalsIgnoreCase("off")) {
					        				vmsOff=vmsOff+1;
					        				vmsTotal = vmsTotal +1;
					        				al_pwrOFF.add(vmData);
					        			
					        			}
					        		}
					        		
					        		
					        		
					        		// Controller status is checked separately from power state, so
					        		// a controller VM that is on or off is also counted in
					        		// vmsTotal and listed in the matching power list.
					        		boolean isConVM = nutanixVmObj.getControllerVm();
					        		if(isConVM) {
					        			
					        			controllerVms = controllerVms +1;
					        			al_CVM.add(vmData);
					        		}
					        		
					        	}
					        	
					        }
					        // Keyed by cluster name, so when two clusters share a name only the
					        // later cluster's list remains.
					        if(al_pwrON !=null) {
					        	
					        	ht_pwrONvms.put(ncsId, al_pwrON);
					        	
					        }
					        
					        if(al_pwrOFF !=null) {
					        	
					        	ht_pwrOFFvms.put(ncsId, al_pwrOFF);
					        	
					        }
					        if(al_CVM !=null) {
					        	
					        	ht_controlVM_DD.put(ncsId, al_CVM);
					        }
					  }
					   
                    /* Adding host details of each cluster to hashtable for AHV Drilldown in cluster details */
					        		
					     if(rli !=null && rli.size()>0) {
					        	ArrayList hostList = new ArrayList();
					        	// The totals switch from -5.0 to 0 only when hosts exist; they
					        	// accumulate raw Hz and bytes and are converted to GHz and GiB
					        	// after the loop.
					        	totalCpuGhz =0;
					        	totalMemoryGb=0;
					        	
					        	for(int k=0;k<rli.size();k++) {
					        		NutanixAHVServer nutanixAHVServerObj = (NutanixAHVServer) rli.get(k);
					        		if (nutanixAHVServerObj != null)
					 	            {
					        				String hostName = nutanixAHVServerObj.getHostName();
					        				if(hostName == null ||hostName.length() ==0) {
					        					hostName = "-";
					        				}
					        				String hostIp = nutanixAHVServerObj.getHostIP();
					        				
					        				if(hostIp == null || hostIp.length() ==0) {
					        					hostIp="-";
					        			
					        				}
					        				
					        				// "kKvm" shows as Acropolis, "kVMware" as VMware, and
					        				// any other value as given; an empty value first takes
					        				// the as-given branch and is then turned into "-" by
					        				// the check below, as is null.
					        				String hypervisor = nutanixAHVServerObj.getHypervisorType();
					        				String hypervisorType= "";
					        				if(hypervisor !=null) {
					        					if(hypervisor.equalsIgnoreCase("kKvm")) {
					        						
					        						hypervisorType = "Acropolis";
					        					}
					        					else if(hypervisor.equalsIgnoreCase("kVMware")) {
					        							
					        							hypervisorType="VMware";
					        						}
					        				     else{
					        					
					        					hypervisorType = hypervisor;
					        					}
					        					
					        				}
					        				
					        				if(hypervisor == null || hypervisor.length() ==0) {
					        					hypervisorType="-";
					        				}
					        				
					        				
					        				String hostData = hostName+"~!~"+hostIp+"~!~"+hypervisorType;
					        				
					        					if(hostData !=null) {
					        				hostList.add(hostData);
					        					}
					        				
					        				
					        	
					        				
					        			// Every non-null host adds its capacity, so a cluster
					        			// whose hosts all report 0 gets 0.0 GHz rather than -5.0.
					        			totalCpuGhz = totalCpuGhz + nutanixAHVServerObj.getCpuCapacityInHz();
					        		
					        				
					        				totalMemoryGb = totalMemoryGb + nutanixAHVServerObj.getMemoryCapacityInBytes();
					        				
					 	            }
					        		
					        		
					        	}
					        	
					        
		                           if(hostList !=null) {
					        	
					        	ht_HostDD.put(ncsId, hostList);
					        	}
					   }
	
						
						// The >= 0 guard keeps the -5.0 value from being scaled. Example: two
						// hosts of 48,000,000,000 Hz each sum to 96,000,000,000 Hz, which gives
						// 96.0 GHz.
						if (totalCpuGhz >= 0.0)
						{
							totalCpuGhz = totalCpuGhz / 1000000000.0;
						}
						if (totalMemoryGb >= 0.0)
						{
							// Bytes to GiB with 1024^3: two hosts of 274,877,906,944 bytes each
							// give 512.0.
							totalMemoryGb = totalMemoryGb / (1024.0 * 1024.0 * 1024.0);
						}
						
						// The flags become 1.0 or 0.0 so that they fit the all-Double measure row.
						if (ncs.getCloudCluster())
						{
							cloudCluster = 1.0;
						} else
						{
							cloudCluster = 0.0;
						}
						
						if (ncs.getShadowClones())
						{
							shadowClones = 1.0;
						} else
						{
							shadowClones = 0.0;
						}
						if (ncs.getLockDown())
						{
							lockDown = 1.0;
						} else
						{
							lockDown = 0.0;
						}
						noOfNodes = ncs.getNoOfNodes();
	
						// Values are read as numeric strings under case-insensitive keys, and
						// other keys are ignored. A value that does not parse throws, which ends
						// the whole computation through the outer catch.
						Hashtable ht = ncs.getUsageStats();
						String key = "";
	
						if (ht != null)
						{
							for (Enumeration e =ht.keys(); e.hasMoreElements();)
							{
								key = (String) e.nextElement();
								// A null key returns from computeMeasures, so this cluster and
								// every later one get no row.
								if (key == null)
								{
									return;
								}
								if (key.equalsIgnoreCase("storage.capacity_bytes"))
								{
									if (ht.get(key) != null)
									{
										storageCapacityGb = (Double.parseDouble((String) ht.get(key)));
										// Only non-negative values are scaled to GiB; a negative
										// parsed value is replaced by -5.0.
										if (storageCapacityGb >= 0.0)
										{
											storageCapacityGb = storageCapacityGb / (1024.0 * 1024.0 * 1024.0);
										}
										if (storageCapacityGb < 0.0)
										{
											storageCapacityGb = -5.0;
										}
									}
								} else if (key.equalsIgnoreCase("storage.free_bytes"))
								{
									if (ht.get(key) != null)
									{
										storageFreeGb = (Double.parseDouble((String) ht.get(key)));
										if (storageFreeGb >= 0.0)
										{
											storageFreeGb = storageFreeGb / (1024.0 * 1024.0 * 1024.0);
										}
										if (storageFreeGb < 0.0)
										{
											storageFreeGb = -5.0;
										}
									}
								} else if (key.equalsIgnoreCase("storage.usage_bytes"))
								{
									if (ht.get(key) != null)
									{
										storageUsageGb = (Double.parseDouble((String) ht.get(key)));
										if (storageUsageGb >= 0.0)
										{
											storageUsageGb = storageUsageGb / (1024.0 * 1024.0 * 1024.0);
										}
										if (storageUsageGb < 0.0)
										{
											storageUsageGb = -5.0;
										}
									}
								}
							}
						}
						
	
						// The percentages need a positive capacity, so a zero capacity leaves both
						// at -5.0 instead of dividing by zero. Example: 300 GiB free of 1000 GiB
						// gives 30.0.
						if (storageFreeGb >= 0.0 && storageCapacityGb > 0.0)
						{
							storageFreePct = (storageFreeGb / storageCapacityGb) * 100.0;
						}
						if (storageUsageGb >= 0.0 && storageCapacityGb > 0.0)
						{
							storageUsagePct = (storageUsageGb / storageCapacityGb) * 100.0;
						}
	                   
						// The same loop shape as above, over the performance counters: usage
						// values arrive in parts per million and latencies in microseconds.
						ht = ncs.getStats();
						key = "";
						if (ht != null)
						{
							for (Enumeration e =ht.keys(); e.hasMoreElements();)
							{
								key = (String) e.nextElement();
								
								if (key == null)
								{
									return;
								}
								if (key.equalsIgnoreCase("hypervisor_cpu_usage_ppm"))
								{
									if (ht.get(key) != null)
									{
										cpuUsagePct = (Double.parseDouble((String) ht.get(key)));
										if (cpuUsagePct >= 0.0)
										{
											// Parts per million to percent: 250000 / 10000 gives
											// 25.0.
											cpuUsagePct = cpuUsagePct / 10000.0;
										}
										if (cpuUsagePct < 0.0)
										{
											cpuUsagePct = -5.0;
										}
									}
								} else if (key.equalsIgnoreCase("hypervisor_memory_usage_ppm"))
								{
									if (ht.get(key) != null)
									{
										memUsagePct = (Double.parseDouble((String) ht.get(key)));
										if (memUsagePct >= 0.0)
										{
											memUsagePct = memUsagePct / 10000.0;
										}
										if (memUsagePct < 0.0)
										{
											memUsagePct = -5.0;
										}
									}
								} else if (key.equalsIgnoreCase("controller_num_iops"))
								{
									if (ht.get(key) != null)
									{
										// IOPS and bandwidth values are kept as reported; only
										// negatives are replaced by -5.0.
										controllerIops = (Double.parseDouble((String) ht.get(key)));
										
										if (controllerIops < 0.0)
										{
											controllerIops = -5.0;
										}
									}
								} else if (key.equalsIgnoreCase("controller_num_read_iops"))
								{
									if (ht.get(key) != null)
									{
										controllerReadIops = (Double.parseDouble((String) ht.get(key)));
										
										if (controllerReadIops < 0.0)
										{
											controllerReadIops = -5.0;
										}
									}
								} else if (key.equalsIgnoreCase("controller_num_write_iops"))
								{
									if (ht.get(key) != null)
									{
										controllerWriteIops = (Double.parseDouble((String) ht.get(key)));
										
										if (controllerWriteIops < 0.0)
										{
											controllerWriteIops = -5.0;
										}
									}
								} else if (key.equalsIgnoreCase("controller_io_bandwidth_kBps"))
								{
									if (ht.get(key) != null)
									{
										controllerIoBandwidth = (Double.parseDouble((String) ht.get(key)));
										
										if (controllerIoBandwidth < 0.0)
										{
											controllerIoBandwidth = -5.0;
										}
									}
								} else if (key.equalsIgnoreCase("controller_read_io_bandwidth_kBps"))
								{
									if (ht.get(key) != null)
									{
										controllerReadIoBandwidth = (Double.parseDouble((String) ht.get(key)));
										
										if (controllerReadIoBandwidth < 0.0)
										{
											controllerReadIoBandwidth = -5.0;
										}
									}
								} else if (key.equalsIgnoreCase("controller_write_io_bandwidth_kBps"))
								{
									if (ht.get(key) != null)
									{
										
										
										
										controllerWriteIoBandwidth = (Double.parseDouble((String) ht.get(key)));
										
										if (controllerWriteIoBandwidth < 0.0)
										{
											controllerWriteIoBandwidth = -5.0;
										}
									}
								} else if (key.equalsIgnoreCase("controller_avg_io_latency_usecs"))
								{
									if (ht.get(key) != null)
									{
										controllerAvgLatency = (Double.parseDouble((String) ht.get(key)));
										if (controllerAvgLatency >= 0.0)
										{
											// Microseconds to seconds: 2500 becomes 0.0025.
											controllerAvgLatency = controllerAvgLatency / 1000000.0;
										}
										if (controllerAvgLatency < 0.0)
										{
											controllerAvgLatency = -5.0;
										}
									}
								} else if (key.equalsIgnoreCase("controller_avg_read_io_latency_usecs"))
								{
									if (ht.get(key) != null)
									{
										controllerAvgReadLatency = (Double.parseDouble((String) ht.get(key)));
										if (controllerAvgReadLatency >= 0.0)
										{
											controllerAvgReadLatency = controllerAvgReadLatency / 1000000.0;
										}
										if (controllerAvgReadLatency < 0.0)
										{
											controllerAvgReadLatency = -5.0;
										}
									}
								} else if (key.equalsIgnoreCase("controller_avg_write_io_latency_usecs"))
								{
									if (ht.get(key) != null)
									{
										controllerAvgWriteLatency = (Double.parseDouble((String) ht.get(key)));
										if (controllerAvgWriteLatency >= 0.0)
										{
											controllerAvgWriteLatency = controllerAvgWriteLatency / 1000000.0;
										}
										if (controllerAvgWriteLatency < 0.0)
										{
											controllerAvgWriteLatency = -5.0;
										}
									}
								} else if (key.equalsIgnoreCase("controller_avg_read_io_size_kbytes"))
								{
									if (ht.get(key) != null)
									{
										// IO sizes stay in the reported kilobytes.
										controllerAvgReadIoSize = (Double.parseDouble((String) ht.get(key)));
										if (controllerAvgReadIoSize < 0.0)
										{
											controllerAvgReadIoSize = -5.0;
										}
									}
								} else if (key.equalsIgnoreCase("controller_avg_write_io_size_kbytes"))
								{
									if (ht.get(key) != null)
									{
										controllerAvgWriteIoSize = (Double.parseDouble((String) ht.get(key)));
										if (controllerAvgWriteIoSize < 0.0)
										{
											controllerAvgWriteIoSize = -5.0;
										}
									}
								}
								
								
							}
							
						}
	
						// Used CPU is the usage percent of total capacity: 25.0 of 96.0 GHz gives
						// 24.0 GHz, then 72.0 GHz free and 75.0 percent free. When usage is
						// missing, used is 0.0, so free equals the total and free percent is
						// 100.0. When the total is not positive, both free values stay -5.0.
						if (cpuUsagePct >= 0.0 && totalCpuGhz >= 0.0)
						{
							cpuUsedGhz = (cpuUsagePct * totalCpuGhz) / 100.0;
						} else
						{
							cpuUsedGhz = 0.0;
						}
						if (totalCpuGhz > 0.0 && cpuUsedGhz >= 0.0)
						{
							cpuFreeGhz = totalCpuGhz - cpuUsedGhz;
						}
						if (cpuFreeGhz >= 0.0 && totalCpuGhz > 0.0)
						{
							cpuFreePct = (cpuFreeGhz / totalCpuGhz) * 100.0;
						}
						// Same derivation for memory: 40.0 percent of 512.0 GiB gives 204.8 GiB
						// used, 307.2 GiB free and 60.0 percent free.
						if (memUsagePct >= 0.0 && totalMemoryGb >= 0.0)
						{
							memUsedGb = (memUsagePct * totalMemoryGb) / 100.0;
						} else
						{
							memUsedGb = 0.0;
						}
						if (totalMemoryGb > 0.0 && memUsedGb >= 0.0)
						{
							memFreeGb = totalMemoryGb - memUsedGb;
						}
						if (memFreeGb >= 0.0 && totalMemoryGb > 0.0)
						{
							memFreePct = (memFreeGb / totalMemoryGb) * 100.0;
						}
	
						// The 35 values are added by position, so a value's place in the row is
						// its identity; inserting or reordering shifts every later value.
						ArrayList al = new ArrayList();
	
						al.add(new Double(reserved1));
						al.add(new Double(cloudCluster)); // CloudCluster
						al.add(new Double(shadowClones)); // shadowclones
						al.add(new Double(lockDown)); //LockDown
						al.add(new Double(noOfNodes)); //noOfNodes
						al.add(new Double(totalCpuGhz));
						al.add(new Double(cpuUsedGhz));
						al.add(new Double(cpuFreeGhz));
						al.add(new Double(cpuUsagePct));
						al.add(new Double(cpuFreePct));
						al.add(new Double(totalMemoryGb));
						al.add(new Double(memUsedGb));
						al.add(new Double(memFreeGb));
						al.add(new Double(memUsagePct));
						al.add(new Double(memFreePct));
						al.add(new Double(storageCapacityGb));
						al.add(new Double(storageUsageGb));
						al.add(new Double(storageFreeGb));
						al.add(new Double(storageUsagePct));
						al.add(new Double(storageFreePct));
						al.add(new Double(vmsTotal)); // total VMs
						al.add(new Double(vmsOn)); // VmsON
						al.add(new Double(vmsOff)); // VmsOFF
						al.add(new Double(controllerVms)); // ControllerVms
						al.add(new Double(controllerIops));
						al.add(new Double(controllerReadIops));
						al.add(new Double(controllerWriteIops));
						al.add(new Double(controllerAvgLatency));
						al.add(new Double(controllerAvgReadLatency));
						al.add(new Double(controllerAvgWriteLatency));
						al.add(new Double(controllerIoBandwidth));
						al.add(new Double(controllerReadIoBandwidth));
						al.add(new Double(controllerWriteIoBandwidth));
						al.add(new Double(controllerAvgReadIoSize));
						al.add(new Double(controllerAvgWriteIoSize));
	
						// The row is stored under the cluster name, the same key the drill-down
						// tables use.
						addNewMeasure(ncsId, al);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Standalone entry point that only prints a fixed greeting and touches no cluster state.
	 */
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}

	
}
