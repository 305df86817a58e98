/*
 * Collects compute measures for one Acropolis hypervisor host, plus per-VM CPU and memory figures
 * for its VMs. computeMeasures first calls collectMeasures and stops if ahvSrvObj is null or the
 * connection failed. It then reads host capacities and ppm stats, converts them to GHz, GB and
 * percent, and passes twelve host values to addNewMeasure. Along the way it fills ht_hyper_cpu and
 * ht_hyper_mem keyed by VM name, which NutAhvComputeTest_DD reads after a run. The value -5.0
 * marks anything that could not be derived.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NutAhvComputeTest extends NutanixAcropolisBase {
	/**
	 * Rebuilt from acrInfo on every run of computeMeasures.
	 */
	NutanixVmInfo vmInfo = null;
	private boolean isCollectData = false;

	// vm wise data.
	public Hashtable ht_hyper_cpu = new Hashtable();
	/**
	 * Per-VM memory used in GB, keyed by VM name; ht_hyper_cpu above holds the matching CPU share
	 * in percent.
	 */
	public Hashtable ht_hyper_mem = new Hashtable();

	public NutAhvComputeTest(String args[]) {
		super(args);

	} // constructor..

	/**
	 * Any exception, including a non-numeric stat string given to Double.parseDouble, lands in the
	 * outer catch, so addNewMeasure is not called and nothing is reported for that run.
	 */
	public void computeMeasures(Hashtable ht) {
		try {

			collectMeasures();

			// check for hyper obj.
			if(ahvSrvObj == null) {
				System.err.println(" Acropolis hypervisor object is null so return...!");
				return;
			}

			if (!isConnected) {
				System.err.println(new Date()+":"+reportingName+":NutAhvComputeTest: Connection with nutanix fails hence returning");
				return;
			}

			// New tables on every connected run keep VMs from an earlier run out of the results.
			ht_hyper_cpu = new Hashtable();
			ht_hyper_mem = new Hashtable();
			
			// Every conversion below first checks that its input is non-negative, so this -5.0
			// marker passes through unchanged when a source value is missing.
			double db_NumCpuCores = -5.0;
			double db_NumCpuSockets = -5.0;
			double db_MemoryCapacityInBytes = -5.0;
			double db_OplogDiskSize = -5.0;
			double db_CpuCapacityInHz = -5.0;
			double db_CpuFrequencyInHz = -5.0;
			double db_OplogDiskPct = -5.0;
			double db_hyper_memUsed_bytes = -5.0;
			double db_hyper_memFree_bytes = -5.0;		
			double db_hyper_PcpuUsed_Per = -5.0;
			double db_hyper_memUsed_Per = -5.0;
			double db_hyper_memFree_Per = -5.0;		
			// get the value for data collection. 

			if(ahvSrvObj != null) {
				// get stats for host..
				String sHostIp = ahvSrvObj.getHostIP();
				String sHostName = ahvSrvObj.getHostName();

				db_NumCpuCores = ahvSrvObj.getNumCpuCores();
				db_NumCpuSockets = ahvSrvObj.getNumCpuSockets();

				db_CpuFrequencyInHz = ahvSrvObj.getCpuFrequencyInHz();
				if(db_CpuFrequencyInHz >= 0) {
						// 1000*1000*1000 fits in an int; for example 2,600,000,000 Hz becomes 2.6
						// GHz.
						db_CpuFrequencyInHz = db_CpuFrequencyInHz/(1000*1000*1000); // get in ghz.		
				}

				db_CpuCapacityInHz = ahvSrvObj.getCpuCapacityInHz();
				if(db_CpuCapacityInHz >= 0) {
						db_CpuCapacityInHz = db_CpuCapacityInHz/(1000*1000*1000); // get in ghz.		
				}

				db_MemoryCapacityInBytes = ahvSrvObj.getMemoryCapacityInBytes();
				if(db_MemoryCapacityInBytes >= 0) {
						// 1024*1024*1024 is 1073741824, still within int range, so 68719476736
						// bytes becomes 64.0 GB. From here on the _bytes variables hold GB.
						db_MemoryCapacityInBytes /= (1024*1024*1024); // get in GB		
				}

				db_OplogDiskPct = ahvSrvObj.getOplogDiskPct();
				db_OplogDiskSize = ahvSrvObj.getOplogDiskSize();
				if(db_OplogDiskSize >= 0) {
						db_OplogDiskSize /= (1024*1024*1024); // get in GB		
				}

				// read stats..
				Hashtable ht_AllHostStats = ahvSrvObj.getStats();

				if(ht_AllHostStats != null) {
					String str_Stat_Key = null;

					for(Enumeration e_stat = ht_AllHostStats.keys(); e_stat.hasMoreElements();){

						str_Stat_Key = (String) e_stat.nextElement();
						if(str_Stat_Key == null) return;

						if(str_Stat_Key.equalsIgnoreCase("hypervisor_cpu_usage_ppm")) {
							if(ht_AllHostStats.get(str_Stat_Key) != null) {
								// Dividing ppm by 10000 gives percent: 250000 ppm becomes 25.0,
								// and one million ppm is 100.
								db_hyper_PcpuUsed_Per = Double.parseDouble((String) ht_AllHostStats.get(str_Stat_Key));	
								if(db_hyper_PcpuUsed_Per>=0) {
									db_hyper_PcpuUsed_Per = db_hyper_PcpuUsed_Per/10000;
								}
								if(db_hyper_PcpuUsed_Per<0) {
									 db_hyper_PcpuUsed_Per = -5.0;
								}
							}
						} else if(str_Stat_Key.equalsIgnoreCase("hypervisor_memory_usage_ppm")) {
							if(ht_AllHostStats.get(str_Stat_Key) != null) {
								db_hyper_memUsed_Per = Double.parseDouble((String) ht_AllHostStats.get(str_Stat_Key));	
								if(db_hyper_memUsed_Per>=0) {
									db_hyper_memUsed_Per = db_hyper_memUsed_Per/10000;
								}
								if(db_hyper_memUsed_Per<0) {
									 db_hyper_memUsed_Per = -5.0;
								}
							}				


						}					

					}

				}


			// find memUsed of the host.
			if(db_hyper_memUsed_Per>=0 && db_MemoryCapacityInBytes>=0){
					// Used memory is the percent applied to capacity: 25% of 64 GB gives 16 GB, so
					// free is 48 GB and the free percent is 75.0.
					db_hyper_memUsed_bytes =(db_hyper_memUsed_Per*db_MemoryCapacityInBytes)/100;
			}

			// find memFree per and in bytes.
			if(db_MemoryCapacityInBytes>0 && db_hyper_memUsed_bytes>=0) {
				// The free values require capacity above zero, which also keeps the percent
				// division from dividing by zero.
				db_hyper_memFree_bytes = db_MemoryCapacityInBytes - db_hyper_memUsed_bytes;		
			}
			if(db_hyper_memFree_bytes>=0 && db_MemoryCapacityInBytes>0) {
				db_hyper_memFree_Per = (db_hyper_memFree_bytes / db_MemoryCapacityInBytes)*100;		
			}

			} // ahv object check..


		// read all vms. 
		vmInfo = new NutanixVmInfo(acrInfo);
		if(vmInfo != null) {

			// The refresh runs before the host VM list is read.
			vmInfo.updateNutanixVmInfo(false);

			// get for a host.
			Vector vVmList = vmInfo.getVmsForAHVHost();

			NutanixVms nutVmObj = null;

			// Sum of the positive per-VM CPU values, used later to scale them to the host figure.
			double db_TotalVmsCpuUsed = 0.0;

			if(vVmList != null) {

				int vSize = vVmList.size();
			
				for(int v = 0; v < vSize; v++){

					nutVmObj = (NutanixVms) vVmList.get(v);
					if(nutVmObj == null) continue;

					// get vm detail and  compute Mhz and mem Used.
					double db_vm_CpuUsed_Per = -5.0;
					double db_vm_MemUsed_Per = -5.0;
					double db_vm_MemUsed_bytes = -5.0;
					double db_vm_CPuUsed_Mhz = -5.0;
					double db_vm_NumVcpu = -5.0;

					String strVmName = nutVmObj.getVmName();
					String sPowerOn = nutVmObj.getPowerState();
					double db_vm_MemoryCapacity = nutVmObj.getMemoryCapacityInBytes();
					db_vm_NumVcpu = nutVmObj.getNumVCpus();

					if(db_vm_MemoryCapacity >= 0) {
						db_vm_MemoryCapacity /= (1024*1024*1024); // get in GB		
					}

					Hashtable ht_AllVmStat = nutVmObj.getStats();
					if(ht_AllVmStat != null) {
					String str_Stat_Key = null;


					for(Enumeration e_stat = ht_AllVmStat.keys(); e_stat.hasMoreElements();){

						str_Stat_Key = (String) e_stat.nextElement();
						if(str_Stat_Key == null) return;

						// VM CPU reads the same hypervisor_cpu_usage_ppm key as the host, while VM
						// memory reads memory_usage_ppm.
						if(str_Stat_Key.equalsIgnoreCase("hypervisor_cpu_usage_ppm")) {
							if(ht_AllVmStat.get(str_Stat_Key) != null) {
								db_vm_CpuUsed_Per = Double.parseDouble((String) ht_AllVmStat.get(str_Stat_Key));
								if(db_vm_CpuUsed_Per>=0) {
									db_vm_CpuUsed_Per = db_vm_CpuUsed_Per/10000;
								}
								if(db_vm_CpuUsed_Per<0) {
									db_vm_CpuUsed_Per = -5.0;
								}	
							}								
						} else if(str_Stat_Key.equalsIgnoreCase("memory_usage_ppm")) { 
							if(ht_AllVmStat.get(str_Stat_Key) != null) {
								db_vm_MemUsed_Per = Double.parseDouble((String) ht_AllVmStat.get(str_Stat_Key));
								if(db_vm_MemUsed_Per>=0) {
									db_vm_MemUsed_Per = db_vm_MemUsed_Per/10000;
								}
								if(db_vm_MemUsed_Per<0) {
									db_vm_MemUsed_Per = -5.0;
								}	
							}								
						} 

					} // find stats..

					// find  % in bytes.
					if(db_vm_MemUsed_Per>=0 && db_vm_MemoryCapacity>=0) {
						// Memory used in GB from percent and GB capacity, computed the same way as
						// for the host.
						db_vm_MemUsed_bytes =(db_vm_MemUsed_Per*db_vm_MemoryCapacity)/100;
					}  // mem used in bytes..

					
					}


					// get no of cpu cores for vm.
					double db_NumVmCpuCores = nutVmObj.getNumCpuCores();

					// The VM percent is divided by the VM core count and multiplied by its vCPU
					// count: 40% with 4 cores and 2 vCPUs gives 20. The value stays in percent
					// units despite the Mhz name. A non-positive core count leaves -5.0; a
					// non-positive vCPU count keeps the divided value unscaled.
					if(db_NumVmCpuCores>0 && db_vm_CpuUsed_Per>=0) {
						db_vm_CPuUsed_Mhz = db_vm_CpuUsed_Per/db_NumVmCpuCores;
					}


					if((db_vm_CPuUsed_Mhz>=0)&&(db_vm_NumVcpu>0)) {
						db_vm_CPuUsed_Mhz = db_vm_CPuUsed_Mhz *db_vm_NumVcpu;
					}

					if(db_vm_CPuUsed_Mhz > 0) {
						db_TotalVmsCpuUsed +=db_vm_CPuUsed_Mhz;
					}

					// add cpu and mem value.

					ht_hyper_cpu.put(strVmName,new Double(db_vm_CPuUsed_Mhz));
					ht_hyper_mem.put(strVmName,new Double(db_vm_MemUsed_bytes));



	      } // for loop for vm list..
			}

		// check total vm cpu against host cpu usage.
		if((db_TotalVmsCpuUsed>0) && (db_TotalVmsCpuUsed>db_hyper_PcpuUsed_Per) ) {

			// distribute cpu usage of all vms as per db_hyper_PcpuUsed_Per.

			if(ht_hyper_cpu != null && ht_hyper_cpu.size() > 0) {
				
      			String strVmKey = null;
      			double db_vm_CpuData = -5.0;

					for(Enumeration e_vm = ht_hyper_cpu.keys(); e_vm.hasMoreElements();){

						strVmKey = (String) e_vm.nextElement();
						if((strVmKey == null) || (strVmKey.length() <= 0)) continue;						

						db_vm_CpuData = ((Double) ht_hyper_cpu.get(strVmKey)).doubleValue();

						if(db_vm_CpuData  > 0) {
							db_vm_CpuData = (db_vm_CpuData  * db_hyper_PcpuUsed_Per) / db_TotalVmsCpuUsed;
							
						}
						ht_hyper_cpu.put(strVmKey,new Double(db_vm_CpuData));
					}	
			} //  count check
		}  // hyper cpu and vm cpu check.

	}
		
			// Twelve host values in a fixed order, with any that were not derived left at -5.0;
			// the per-VM tables are not part of this list.
			ArrayList vTempVector = new ArrayList();

			// host related metrics
			vTempVector.add(new Double(db_NumCpuCores));
			vTempVector.add(new Double(db_NumCpuSockets));
			vTempVector.add(new Double(db_CpuFrequencyInHz));
			vTempVector.add(new Double(db_CpuCapacityInHz));
			vTempVector.add(new Double(db_hyper_PcpuUsed_Per));
			vTempVector.add(new Double(db_MemoryCapacityInBytes));
			vTempVector.add(new Double(db_hyper_memUsed_bytes));
			vTempVector.add(new Double(db_hyper_memFree_bytes));
			vTempVector.add(new Double(db_hyper_memUsed_Per));
			vTempVector.add(new Double(db_hyper_memFree_Per));
			vTempVector.add(new Double(db_OplogDiskSize));
			vTempVector.add(new Double(db_OplogDiskPct));


		// add measures...
			addNewMeasure(vTempVector);

	 	} catch(Exception eXC) {
			eXC.printStackTrace();
		} // catch

	} // add measures .

	/**
	 * Runs a single collection using the command-line arguments handed to the base class
	 * constructor.
	 */
	public static void main(String[] args) {
				
			Hashtable ht = new Hashtable();
			NutAhvComputeTest objTest = new NutAhvComputeTest(args);
			objTest.computeMeasures(ht);	
	}	
}
