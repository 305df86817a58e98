package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class EsxGuestTest extends VmEsx3iBase{
	ArrayList excludeVmList = new ArrayList();
	int measureTime = 20;

	Hashtable ht_VmConnectionState = new Hashtable();
	Hashtable ht_VmVirtualDiskData = null;
	
	
	/**
	 * Returns true for hosts missing from ht_VmConnectionState; only a listed host whose state is
	 * not "connected" gives false.
	 */
	public boolean isConnectedVm(String Host){
		boolean isConnected = true;
		
		if(ht_VmConnectionState != null && ht_VmConnectionState.size() > 0){
			Enumeration enum_Vm = ht_VmConnectionState.keys();
			while(enum_Vm.hasMoreElements()){
				
				String vm = (String)enum_Vm.nextElement();
				String con_state = (String)ht_VmConnectionState.get(vm);
				
				if(vm.equalsIgnoreCase(Host)){
					if(con_state.equalsIgnoreCase("connected"))
						return true;
					else
						return false;
				}
			}
		}
		
		return isConnected;
	}
	
	
	/**
	 * checks whether given vm name exists in list of vms; returns false when it does
	 * @param vListFromSDK
	 * @param Host
	 * @return
	 */
	public boolean isVirtualMachine(Vector vListFromSDK , String Host){
		boolean isvm = true;
		if(vListFromSDK != null && vListFromSDK.size() != 0){
			int size = vListFromSDK.size();
			for(int i = 0; i < size ; i++){
				String vm = (String)vListFromSDK.get(i);
				if(vm.equalsIgnoreCase(Host)){
					isvm = false;
					break;
				}
			}
		}
		return isvm;
	}
	
	/**
	 * checks whether pattern matches from excludeVmList 
	 * @param vm_Name
	 * @return
	 */
	public boolean isVmInExcludeList(String vm_Name){
		boolean isVmInExcludeList = false;
		
		if(excludeVmList != null && excludeVmList.size() > 0 ){
			int size = excludeVmList.size();
			for(int i = 0; i < size ; i++){
				String pat = (String)excludeVmList.get(i);
				if( pat != null ){
					// Only the VM name is lower-cased; patterns must already be lower case to
					// match upper-case names.
					String vmname = vm_Name.toLowerCase(); 
					if(isPatternMatch(vmname, pat)){
						return true;
					}
				}
			}
		}
		
		return isVmInExcludeList;
		
	}
	
	
	/**
	 * appends Guest data to vmgApphash
	 * @param vmDetailsHash
	 */
	public void addToGuestInfo(Hashtable vmDetailsHash){
		double cpuSum = 0;
		double cpuMhz_sum = 0;
		
		if(vmDetailsHash == null || vmDetailsHash.size() == 0)
			return;
		
		Hashtable vmInfoHash = new Hashtable();
		Enumeration enumVm = vmDetailsHash.keys();
		while(enumVm.hasMoreElements()){
			String vmname = (String)enumVm.nextElement();
			// The "host" key holds host-level data, not a VM, so it is left out of the per-VM
			// table.
			if(vmname == null || (vmname.length() == 0) || vmname.equalsIgnoreCase("host"))
				continue;
			
			Hashtable ht_ParamValues = (Hashtable)vmDetailsHash.get(vmname);
			
			if(ht_ParamValues != null && ht_ParamValues.size() != 0){
				// -5 marks "no value yet"; the first matching key replaces it, later keys add to
				// it, and -5 is stored if no key matched.
				cpuSum = -5;
				cpuMhz_sum = -5;
				
				if(ht_ParamValues.containsKey("cpu")){
					Hashtable ht_CpuVal = (Hashtable)ht_ParamValues.get("cpu");
					// A VM whose "cpu" table is empty gets no entry in vmInfoHash at all, unlike a
					// VM with no "cpu" key, which is stored with -5 values.
					if(ht_CpuVal == null || ht_CpuVal.size() == 0)
						continue;
					Enumeration enum_CpuVal = ht_CpuVal.keys();
					while(enum_CpuVal.hasMoreElements()){
						String cpuKey = (String)enum_CpuVal.nextElement();
						
						if(cpuKey == null || cpuKey.trim().length() == 0)
							continue;
						
						cpuKey = cpuKey.trim();
						// Unboxing throws NullPointerException if the entry is not a Double, and a
						// missing value also fails here; the method has no catch.
						double cpuValue = (Double)ht_CpuVal.get(cpuKey);
						cpuKey = cpuKey.toLowerCase();
						
						int pos = cpuKey.lastIndexOf("#");
						
						int len = cpuKey.length();
						// Keys ending in "#" with nothing after it are skipped, so a trailing "#"
						// never adds to the sums.
						if(pos > 0 && (pos+1) <= len){
							String instance_Pos = cpuKey.substring(pos+1, len);
							if(instance_Pos != null && instance_Pos.length() == 0)
								continue;
						}
							
						if(cpuKey.indexOf("cpu used") >= 0 || (cpuKey.indexOf("used") >= 0)){
							cpuValue = cpuValue * 100;
							// Worked example: a "used" value of 4000 over measureTime 20 gives
							// 4000*100/(20*1000) = 20, and with numCpuCores 2 gives 10 percent per
							// core.
							double cpuUtil = cpuValue/(measureTime * 1000);
							if(cpuUtil > 0 && numCpuCores > 0)
								cpuUtil = cpuUtil/numCpuCores;
							
							if(cpuSum < 0){
								cpuSum = cpuUtil;
							}else if((cpuSum >= 0) && (cpuUtil >= 0)){
								cpuSum += cpuUtil;
							}else{
								cpuSum = cpuUtil;
							}
						}else if(cpuKey.indexOf("cpu usage in mhz") >= 0 || (cpuKey.indexOf("usage in mhz") >= 0)) {
							if(cpuMhz_sum < 0){
								cpuMhz_sum = cpuValue;
							}else if((cpuMhz_sum >= 0) && (cpuValue >= 0)){
								cpuMhz_sum += cpuValue;
							}else{
								cpuMhz_sum = cpuValue;
							}
						}
					}
				}
				
				ArrayList vmInfo = new ArrayList();
				// Only the upper bound is capped; a -5 "no value" marker passes through unchanged.
				if(cpuSum > 100){
					cpuSum = 100;
				}
				// Order is fixed: index 0 is CPU percent, index 1 is CPU MHz; readers depend on
				// this position.
				vmInfo.add(new Double(cpuSum));
				vmInfo.add(new Double(cpuMhz_sum));
				
				vmInfoHash.put(vmname, vmInfo);
			}
		}
		
		// Replaces any earlier table stored under reportingName; it is not merged with it.
		vmgAppHash.put(this.reportingName, vmInfoHash);
	}
	
		
	
	
	/** 
	 *  returns number of virtual cpus per vm from Vm Details
	 * @param vmDetailsHash
	 * @return
	 */
	public Hashtable getVmVirtualCpuDetails(Hashtable vmDetailsHash){
		try{
			if(vmDetailsHash == null)
				return null;
			
			int numCpu = 0;
			Hashtable ht_VmVirtualCpu = new Hashtable();
			Enumeration e = vmDetailsHash.keys();
			while(e.hasMoreElements()){
				String vname = (String)e.nextElement();
				if(vname == null)
					continue;
				ArrayList list_vmpaths = (ArrayList)vmDetailsHash.get(vname);
				
				if(list_vmpaths == null || list_vmpaths.size() == 0)
					continue;
				
				// Reset for each VM, so a VM with no "numCpu" entry is stored with 0 and not with
				// the previous VM's count.
				numCpu = 0;
				int size = list_vmpaths.size();
				for(int i = 0; i < size; i++){
					String path  = (String)list_vmpaths.get(i);
					if(path.startsWith("numCpu")){
						String cpuStr = "";
						String cpuCore = "";
						// Takes the text after the last ':'; if there is no ':' (or it is first),
						// cpuStr stays empty and parsing gives 0.
						int ind = path.lastIndexOf(":");
						if(ind > 0){
							cpuStr = path.substring( ind +1 , path.length() );
							cpuStr = cpuStr.trim(); 
						}
						
						try{
							numCpu = Integer.parseInt(cpuStr);
						}catch(Exception ex){
							numCpu = 0;
						}
						break;
					}
				}
				
				ht_VmVirtualCpu.put(vname, new Integer(numCpu));
			}
			return ht_VmVirtualCpu;
		}catch(Exception ex){
			System.out.println(reportingName+" [EsxGuesTest] exception in getVmVirtualCpuDetails ");
			ex.printStackTrace();
			return null;
		}
	}

	
	/** 
	 *  returns disk request and throughput metrics summed over the vm's scsi disks
	 * @param perfMetricValues
	 * @return
	 */
	public ArrayList getDiskMetricsFromVirtualDisk(Hashtable perfMetricValues , String os_platform){
		ArrayList diskdetails = new ArrayList();
		
		double avgwriteRqstPerSec = -5,
		 	   avgReadRqstPerSec = -5,
		 	   disk_readThroughput = -5,
		 	   disk_writeThroughput = -5;
		
		if(perfMetricValues == null || perfMetricValues.size() == 0)
			return diskdetails;
		
		Enumeration enum_diskPaths = perfMetricValues.keys();
		int instanceCount = 0;
		while(enum_diskPaths.hasMoreElements()){
			String path = (String)enum_diskPaths.nextElement();
			
			Hashtable perfValuesHash = (Hashtable)perfMetricValues.get(path);
			
			// Only paths starting with "scsi" are counted; other disk types are skipped.
			if(!path.toLowerCase().startsWith("scsi"))
				continue;
			
			// The disk filter applies only when a list exists for this os_platform; otherwise
			// every scsi path is accepted.
			if(ht_VmVirtualDiskData != null && ht_VmVirtualDiskData.containsKey(os_platform)){
				ArrayList availableDisks = (ArrayList)ht_VmVirtualDiskData.get(os_platform);
				if(availableDisks != null ){
					// Stored disk names must be lower case, since the path is lower-cased before
					// the lookup.
					if(!availableDisks.contains(path.toLowerCase())){
						System.out.println(reportingName+" [VMVirtualdiskTest] "+path+"\tis not available in VM ");
						continue;
					}
				}
			}
			
			if(perfValuesHash == null || perfValuesHash.size() <= 0)
				continue;
			instanceCount++;
		
			Enumeration enum_perfMetricsValues = perfValuesHash.keys();
			while(enum_perfMetricsValues.hasMoreElements()){
				String perfMetricKey = (String)enum_perfMetricsValues.nextElement();
				
				double metricvalue = (Double)perfValuesHash.get(perfMetricKey);
				
				// Negative samples count as 0, so once any sample is seen a total is never below
				// 0.
				if(metricvalue < 0){
					metricvalue = 0;
				}
				
				perfMetricKey = perfMetricKey.toLowerCase();
				if(perfMetricKey.indexOf("average write requests per second") >= 0){
					if(avgwriteRqstPerSec < 0 ){
						avgwriteRqstPerSec = metricvalue;
					}else{
						avgwriteRqstPerSec += metricvalue; 
					}
				}else if(perfMetricKey.indexOf("average read requests per second") >= 0){
					if(avgReadRqstPerSec < 0 ){
						avgReadRqstPerSec = metricvalue;
					}else{
						avgReadRqstPerSec += metricvalue; 
					}
				}else if(perfMetricKey.indexOf("read rate") >= 0){
					if(metricvalue >= 0){
						// Divides by 1024, so a rate of 2048 becomes 2.
						metricvalue = (metricvalue/1024);
					}
					
					if(disk_readThroughput < 0){
						disk_readThroughput = metricvalue;
					}else{
						disk_readThroughput += metricvalue;
					}
				}else if(perfMetricKey.indexOf("write rate") >= 0){
					if(metricvalue >= 0){
						metricvalue = (metricvalue/1024);
					}
					if(disk_writeThroughput < 0){
						disk_writeThroughput = metricvalue;
					}else{
						disk_writeThroughput += metricvalue;
					}
				}
			}
		}
		
		// Fixed order: write requests, read requests, read throughput, write throughput; -5 means
		// no matching sample. An empty input returns an empty list instead.
		diskdetails.add(new Double(avgwriteRqstPerSec));
		diskdetails.add(new Double(avgReadRqstPerSec));
		diskdetails.add(new Double(disk_readThroughput));
		diskdetails.add(new Double(disk_writeThroughput));
		
		return diskdetails;		
	}
	
	
	
	public static void main(String args[]) {
		 EsxGuestTest e = new  EsxGuestTest(args);
		 Hashtable ht = new Hashtable();
		 e.computeMeasures(ht);
    }
	
}
