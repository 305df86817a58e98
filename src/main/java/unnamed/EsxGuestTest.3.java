package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collects per-user, per-VM guest measures from performance counters, polling data and VM
 * configuration, and reports one measure row per user/VM key. Throughout, -5.0 means "no value".
 */
public class EsxGuestTest extends VmEsx3iBase {
	public Hashtable noOfSessionDt = null;
	public Hashtable dd_mem = null;

	Vector registeredVm                             = new Vector();
	Vector templateVm                               = new Vector();
	Vector orphanedVm                               = new Vector();

	Hashtable htVmVCpuDetails 						= new Hashtable(); // vcpu information of VM
	boolean isToAlertPowerChange 					= false;
	public Vector poweredOnVmList					= new Vector();
	Hashtable htVmVirtualDiskDetails 				= null;
	ArrayList al_windows_vm 						= null;
	// sampling interval of the performance counters, in seconds
	int measureTime 								= 20;


	/**
	 * Builds one measure row per user session on each VM. noOfSessionDt is recreated here only
	 * when htUserSessions is non-empty; dd_mem and al_windows_vm must be set before the call.
	 */
	public void getUserSessionDetails(Hashtable htUserSessions,
									  ArrayList allvmList,
									  Hashtable htVmPerformanceStats,
									  Hashtable vmPollingData) {
		if (htUserSessions != null && htUserSessions.size()>0) {
			Enumeration userEnum = htUserSessions.keys();
			noOfSessionDt = new Hashtable();
			while(userEnum.hasMoreElements()) {
				String userName = (String) userEnum.nextElement();
				ArrayList userVmList = (ArrayList) htUserSessions.get(userName);
				// Every measure starts at -5.0, meaning no value. Any counter read below as
				// negative is also forced to -5.0, so the "< 0" tests later mean "nothing
				// collected yet".
				double isPoweredOn = -5.0;

				for (int i=0; i<userVmList.size(); i++) {
					ArrayList tmpList2 = new ArrayList();
					double isUserConnectedStatus = 1.0;

					String vmName = (String) userVmList.get(i);
					double isNoUserStatus         = -5.0;
					double cpuUsageMHZ = -5.0;
					double cpuThrottled = -5.0;
					double cpuUsage = -5.0;
					double cpuSystemPer = -5.0;
					double cpuWait = -5.0;
					double cpuReady = -5.0;
					double cpuExtra = -5.0;
					double cpuGuaranteedMS = -5.0;
					double diskReadRequests = -5.0;
					double diskWriteRequests = -5.0;
					double diskCommandsIssued = -5.0;
					double diskCommandAborts = -5.0;
					double diskWriteRate = -5.0; //KBps
					double diskReadRate = -5.0;//KBps
					double diskReadRequestsPerSec = -5.0;
					double diskWriteRequestsPerSec = -5.0;
					double diskCommandsIssued_per_sec = -5.0;
					double perf_demandToEntitlementRatio = -5.0;
					double netDroppedTx = -5.0;
					double netDroppedRx = -5.0;
					double netBroadcastTx = -5.0;
					double netBroadcastRx = -5.0;
					double netMulticastTx = -5.0;
					double netMulticastRx = -5.0;
					double highestLatency = -5.0;
					double perf_mem_resVmOverhead = -5.0;
					double perf_mem_active_write = -5.0;
					double perf_mem_decompressRate = -5.0;
					double perf_mem_compressionRate = -5.0;
					double perf_mem_compressed = -5.0;
					double perf_mem_hostCacheSwapUsed = -5.0;
					double netRateTx = -5.0;
					double netRateRx = -5.0;
					double netPckTxPerSec = -5.0;
					double netPckRxPerSec = -5.0;
					double mem_overhead = -5.0;
					double mem_swapout = -5.0;
					double mem_consumed = -5.0;
					double mem_shared = -5.0;
					double mem_balloon = -5.0;
					double mem_swap_target = -5.0;
					double mem_zero = -5.0;
					double mem_swapped = -5.0;
					double mem_swapin = -5.0;
					double mem_granted = -5.0;
					double mem_balloon_target = -5.0;
					double mem_active = -5.0;
					double mem_usage = -5.0;
					double totalMem = -5.0;
					double cpuUsageWithMaxCPUPercent 					= -5.0;
					double cpuUsagePercent 								= -5.0;
					double perf_mem_swapin = -5.0;
					double perf_mem_swapout = -5.0;

					// These two start at other values: 0.0 and -2.0 are reported as they are when
					// the VM configuration has no matching entry.
					double isVmConfiguredCorrectly 						= 0.0;
					double isMemLimitedAlert                 			= -2.0;
					double isVMTouched									= -5.0;
					double totalDiskMem   								= -5.0;
					double netTotalMem									= -5.0;

					double perf_latencyCoStop	  					= -5.0;
					double perf_latencyRun	      					= -5.0;
					double perf_latencyOverlap	  					= -5.0;
					double spareMeasure								= -5.0;

					double distributedCpuEntitlement 		= -5.0;
					double distributedMemoryEntitlement 	= -5.0;
					double privateMemory 					= -5.0;

					double cpuIdle									= -5.0; // Active Idle
					double cpuShares								= -5.0; // Active Shares
					double cpuLimited								= -5.0; // Active Limited
					double cpuReservation							= -5.0; // Active Reservation

					double cpuLatency								= -5.0; // Latency
					double cpuEntitlement							= -5.0; // Entitlement
					double perf_swapWait 							= -5.0;

					double perf_latencyMaxLimited					= -5.0; // perf_latencyMaxLimited

					double cpuDemand								= -5.0; // CPU demand
					double mem_latency								= -5.0; // Memory latency
					double perf_mem_entitlement						= -5.0; // Memory entitlement
					double mem_shares								= -5.0; // Active Shares
					double mem_reservation							= -5.0; // Active Reservation
					double perf_mem_swapInRateHostCache  			= -5.0;
					double perf_mem_swapOutRateHostCache  			= -5.0;

					double perf_mem_zipped  						= -5.0;
					double perf_mem_zipSaved  						= -5.0;
					double netPck_usage  							= -5.0;

					double perf_Shares 								= -5.0;
					double perf_MemShares 							= -5.0;

					String hostName = "";

					if (vmName != null) {
						if(this.isVmInExcludeList(vmName)){
							System.out.println("EsxGuestTest "+reportingName+" 5 vmName! "+vmName
									+"\tin exclude list so continue ") ;
						}
						else if((isVirtualMachine(templateVm,vmName) && isVirtualMachine(orphanedVm,vmName) && isConnectedVm(vmName))){

							String userAndVmName;

							// When the user name equals the VM name, the row is keyed by the VM
							// alone and flagged as touched. Otherwise the key takes the form
							// "user_on_vm", for example "bob_on_vm1".
							if(vmName.equalsIgnoreCase(userName)){
								isUserConnectedStatus = -5.0;
								isVMTouched = 1.0;
								userAndVmName = vmName;
							}else{
								userAndVmName = userName+"_on_"+vmName;
							}

							// For VMs not listed as Windows VMs, the user part is always dropped.
							// Several users on one such VM therefore share the same key.
							if(!al_windows_vm.contains(vmName)){
								userAndVmName = vmName;
							}

							// The lower-casing is applied last, so it also covers the keys set by
							// the earlier branches.
							if(EgMainAgent.bReportVmNameInLowerCase){
	          	   			 userAndVmName = userAndVmName.toLowerCase();
							}

							if(allvmList!=null && allvmList.size()>0){
								for(int g =0; g<allvmList.size();g++){

									VmGuest guest = (VmGuest) allvmList.get(g);
									String guestOSDesc     = "";
									boolean desktopOSStatus = false;
									VmGuestOsInfo osInfo = guest.getOsInfo();
									if(osInfo != null){
										guestOSDesc = osInfo.getOsName();
										desktopOSStatus = osInfo.getDesktopExperienceEnabled();
									}

									// Guest names are matched without regard to case. The break
									// leaves the guest loop before the session entry is recorded,
									// so such VMs get no entry in noOfSessionDt.
									if(guest.getVmName().equalsIgnoreCase(vmName)){
										// non-desktop guests are reported without the user name
										if(EgMainAgent.isReportVmWithoutUserName && !isDesktopOperatingSystem(guestOSDesc) && !desktopOSStatus){
											isUserConnectedStatus = -5.0;
											isNoUserStatus = 1.0;
											isVMTouched = 1.0;
											userAndVmName = vmName;
											break;
										}

										if(guestOSDesc.length() < 0){
											guestOSDesc = "N/A";
										}

										// noOfSessionDt maps each reported key to a table of VM
										// name to OS description. A repeated key adds to the
										// existing table instead of replacing it.
										if(!noOfSessionDt.containsKey(userAndVmName)){
											Hashtable osName = new Hashtable();
											osName.put(vmName,guestOSDesc);
											noOfSessionDt.put(userAndVmName,osName);
										} else {
											Hashtable htTemp = (Hashtable) noOfSessionDt.get(userAndVmName);
											htTemp.put(vmName,guestOSDesc);
											noOfSessionDt.put(userAndVmName,htTemp);

										}
									}
								}
							}

							if(htVmPerformanceStats != null && htVmPerformanceStats.containsKey(vmName)){
								// The value stays 0 when the VM has no vCPU entry; the per-vCPU
								// division below is then skipped.
								int noOfVCPU = 0;

								if(htVmVCpuDetails != null && htVmVCpuDetails.containsKey(vmName)){
									Integer vcpu = (Integer) htVmVCpuDetails.get(vmName);

									if(vcpu != null){
										noOfVCPU = vcpu.intValue();
									}
								}

								Hashtable htVcenterVMStats = (Hashtable) htVmPerformanceStats.get(vmName);
								// set when the disk statistics were found in the performance counters
								boolean diskStatsFound = false;

								if(htVcenterVMStats != null && htVcenterVMStats.size() > 0){
									if(htVcenterVMStats.containsKey("cpu")){
										Hashtable htStats = (Hashtable) htVcenterVMStats.get("cpu");
										if(htStats != null && htStats.size() > 0){
											Enumeration attrEnum = htStats.keys();
											while(attrEnum.hasMoreElements()){
												String tmpAtributeName = (String) attrEnum.nextElement();
												double tmpAtributeVal = (Double) htStats.get(tmpAtributeName);
												// Negative counter values are normalised to -5.0
												// here, before any matching, so every conversion
												// below only has to test ">= 0".
												tmpAtributeVal = (tmpAtributeVal < 0) ? -5.0 :tmpAtributeVal;
												String instanceLC 	= tmpAtributeName.toLowerCase();

												// Keys look like "name#instance". An empty part
												// after the last '#' marks the VM-wide total. For
												// example, "usage#" has index 5 and length 6, so the
												// instance is "".
												int index 	= instanceLC.lastIndexOf("#");
												int length 	= instanceLC.length();

												if(index > 0 && (index+1) <= length){
													String instanceName = instanceLC.substring(index+1, length);
													if(instanceName != null && instanceName.length() == 0) {

														// "usage in mhz" is excluded first, because the bare
														// "usage" test would match it too. Those keys are
														// handled by the MHz branch in the chain below.
														if(instanceLC.indexOf("usage in mhz") < 0 && (instanceLC.indexOf("cpu usage (average)")>= 0 ||
																instanceLC.indexOf("cpu usage (average/rate)")>= 0 || instanceLC.indexOf("usage") >= 0)){
															if (tmpAtributeVal >= 0) {
																// Percentage counters are scaled by 100. For
																// example, 2550 becomes 25.5.
																tmpAtributeVal = tmpAtributeVal/100.0;
															}
															cpuUsagePercent = tmpAtributeVal;
														}
						         	   					else if(instanceLC.indexOf("demand-to-entitlement ratio") >= 0 ){
															if(tmpAtributeVal >= 0){
																perf_demandToEntitlementRatio = tmpAtributeVal/100.0;
															}
														}
						         	   					else if(instanceLC.indexOf("entitlement") >= 0 ){
															cpuEntitlement = tmpAtributeVal;
														}
						         	   					else if (instanceLC.indexOf("latency") >= 0){
															if(tmpAtributeVal >= 0){
																cpuLatency = tmpAtributeVal/100.0;
															}
														}
						         	   					else if (instanceLC.indexOf("demand") >= 0){
															cpuDemand = tmpAtributeVal;
														}
														else {
															// Other VM-wide keys with an empty instance skip the
															// chain below. Keys matched in this block still fall
															// through to that chain.
															continue;
														}
													} // end of instanceName.length() == 0
												} //index > 0


						         	   			// "swap wait" is tested before the general "wait"
						         	   			// branch, so swap wait is not counted into cpuWait.
						         	   			if(instanceLC.indexOf("swap wait" )>= 0){
													double measurePercentage = -5.0;

													// The counter is a millisecond total over the
													// sampling interval. It is turned into a percentage
													// of measureTime and then divided by the vCPU count.
													// For example, 4000 * 100 / (20 * 1000) = 20, and
													// with 2 vCPUs the result is 10.
													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}

													// This is the accumulation pattern used for every
													// summed measure. The first value replaces the -5.0
													// marker, and later non-negative values are added. A
													// negative value replaces the running sum with -5.0.
													if(perf_swapWait < 0){
														perf_swapWait = measurePercentage;
													}else if(perf_swapWait >= 0 && measurePercentage >= 0){
														perf_swapWait = perf_swapWait+measurePercentage;
													}else{
														perf_swapWait = measurePercentage;
													}
						         	   			}
						         	   			else if(instanceLC.indexOf("cpu wait") >= 0 || instanceLC.indexOf("wait") >= 0){
													double measurePercentage = -5.0;

													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}

													if(cpuWait < 0){
														cpuWait = measurePercentage;
													}else if(cpuWait >= 0 && measurePercentage >= 0){
														cpuWait = cpuWait+measurePercentage;
													}else{
														cpuWait = measurePercentage;
													}
													// Only the wait percentage is capped at 100. The
													// other CPU percentages in this chain are not
													// capped.
													if(cpuWait > 100){
														cpuWait = 100;
													}
												}
						         	   			else if(instanceLC.indexOf("cpu guaranteed") >= 0 || instanceLC.indexOf("guaranteed") >= 0){
													double measurePercentage = -5.0;

													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}

													if(cpuGuaranteedMS < 0){
														cpuGuaranteedMS = measurePercentage;
													}else if(cpuGuaranteedMS >= 0 && measurePercentage >= 0){
														cpuGuaranteedMS = cpuGuaranteedMS +measurePercentage;
													}else{
														cpuGuaranteedMS = measurePercentage;
													}
												}
											   	else if(instanceLC.indexOf("cpu ready") >= 0 || instanceLC.indexOf("ready") >= 0){
													double measurePercentage = -5.0;

													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}

													if(cpuReady < 0){
														cpuReady = measurePercentage;
													}else if(cpuReady >= 0 && measurePercentage >= 0){
														cpuReady = cpuReady+measurePercentage;
													}else{
														cpuReady = measurePercentage;
													}
												}
											 	else if(instanceLC.indexOf("cpu system") >= 0 ||instanceLC.indexOf("system") >= 0){
													double measurePercentage = -5.0;

													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}
													if(cpuSystemPer < 0){
														cpuSystemPer = measurePercentage;
													}else if(cpuSystemPer >= 0 && measurePercentage >= 0){
														cpuSystemPer = cpuSystemPer+measurePercentage;
													}else{
														cpuSystemPer = measurePercentage;
													}
												}
												else if(instanceLC.indexOf("cpu extra") >= 0 || instanceLC.indexOf("extra") >= 0){
													double measurePercentage = -5.0;

													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}
													if(cpuExtra < 0){
														cpuExtra = measurePercentage;
													}else if(cpuExtra >= 0 && measurePercentage >= 0){
														cpuExtra = cpuExtra+measurePercentage;
													}else{
														cpuExtra = measurePercentage;
													}
												}
												else if(instanceLC.indexOf("cpu used") >=0 || instanceLC.indexOf("used") >= 0){
													double measurePercentage = -5.0;

													// Unlike the neighbouring branches, this value is
													// not divided by the vCPU count here. It is divided
													// by numCpuCores after all counters are read.
													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(cpuUsage < 0){
														cpuUsage = measurePercentage;
													}else if(cpuUsage >= 0 && measurePercentage >= 0){
														cpuUsage = cpuUsage+measurePercentage;
													}else{
														cpuUsage = measurePercentage;
													}
												}
												else if(instanceLC.indexOf("cpu usage in mhz") >= 0 ||  instanceLC.indexOf("usage in mhz") >= 0){
													if(cpuUsageMHZ < 0){
														cpuUsageMHZ = tmpAtributeVal;
													}else if(cpuUsageMHZ >= 0 && tmpAtributeVal >= 0){
														cpuUsageMHZ = cpuUsageMHZ+tmpAtributeVal;
													}else{
														cpuUsageMHZ = tmpAtributeVal;
													}
												}
												else if(instanceLC.indexOf("co-stop") >= 0 ){
													double measurePercentage = -5.0;

													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}

													if(perf_latencyCoStop < 0){
														perf_latencyCoStop = measurePercentage;
													}else if(perf_latencyCoStop >= 0 && measurePercentage >= 0){
														perf_latencyCoStop = perf_latencyCoStop+measurePercentage;

													}else{
														perf_latencyCoStop = measurePercentage;
													}
												}
												else if(instanceLC.indexOf("overlap") >= 0 ){
													double measurePercentage = -5.0;
													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}

													if(perf_latencyOverlap < 0){
														perf_latencyOverlap = measurePercentage;
													}else if(perf_latencyOverlap >= 0 && measurePercentage >= 0){
														perf_latencyOverlap = perf_latencyOverlap+measurePercentage;

													}else{
														perf_latencyOverlap = measurePercentage;
													}
												}
												else if(instanceLC.indexOf("run") >= 0 ){
													double measurePercentage = -5.0;
													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}

													if(perf_latencyRun < 0){
														perf_latencyRun = measurePercentage;
													}else if(perf_latencyRun >= 0 && measurePercentage >= 0){
														perf_latencyRun = perf_latencyRun+measurePercentage;

													}else{
														perf_latencyRun = measurePercentage;
													}
												}
												else if(instanceLC.indexOf("idle") >= 0 ){
													double measurePercentage = -5.0;
													// Idle time is divided by numCpuCores before the
													// percentage conversion, not by the vCPU count. If
													// the core count is unknown, the value stays -5.0.
													if(tmpAtributeVal >= 0  && numCpuCores > 0){
														measurePercentage  = tmpAtributeVal/numCpuCores;
													}

													measurePercentage  = (measurePercentage >= 0) ?  measurePercentage * 100/(measureTime * 1000) : -5.0;

													if(cpuIdle < 0){
														cpuIdle = measurePercentage;
													}else if(cpuIdle >= 0 && measurePercentage >= 0){
														cpuIdle = cpuIdle+measurePercentage;

													}else{
														cpuIdle = measurePercentage;
													}
												}
												else if(instanceLC.indexOf("max limited") >= 0 ){
													double measurePercentage = -5.0;
													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}

													if(perf_latencyMaxLimited < 0){
														perf_latencyMaxLimited = measurePercentage;
													}else if(perf_latencyMaxLimited >= 0 && measurePercentage >= 0){
														perf_latencyMaxLimited = perf_latencyMaxLimited+measurePercentage;

													}else{
														perf_latencyMaxLimited = measurePercentage;
													}
												}
											}
										}
									}
									if(htVcenterVMStats.containsKey("rescpu")){
										Hashtable htStats = (Hashtable) htVcenterVMStats.get("rescpu");
										if(htStats != null && htStats.size() > 0){
											Enumeration attrEnum = htStats.keys();
											while(attrEnum.hasMoreElements()){
												String tmpAtributeName = (String) attrEnum.nextElement();
												double tmpAtributeVal = (Double) htStats.get(tmpAtributeName);
												tmpAtributeVal = (tmpAtributeVal < 0) ? -5.0 :tmpAtributeVal;
												String instanceLC = tmpAtributeName.toLowerCase();

												if(instanceLC.indexOf("cpu throttled (1 min. average)") >= 0 ||
												instanceLC.indexOf("throttled (1 min average)") >= 0){
													double measurePercentage = -5.0;
													// A percentage scaled by 100 on input. For example,
													// 350 becomes 3.5.
													measurePercentage = (tmpAtributeVal >= 0) ?  tmpAtributeVal/100 : -5.0;
													cpuThrottled = measurePercentage;
												}
											}
										}
									}
									if(htVcenterVMStats.containsKey("mem")){
										Hashtable htStats = (Hashtable) htVcenterVMStats.get("mem");
										if(htStats != null && htStats.size() > 0){
											Enumeration attrEnum = htStats.keys();
											while(attrEnum.hasMoreElements()){
												String tmpAtributeName = (String) attrEnum.nextElement();
												double tmpAtributeVal = (Double)  htStats.get(tmpAtributeName);
												tmpAtributeVal = (tmpAtributeVal < 0) ? -5.0 :tmpAtributeVal;
												String instanceLC = tmpAtributeName.toLowerCase();

												// The order of the branches in this chain matters,
												// because the tests are substring matches. The
												// specific names must come before the broader ones
												// they contain, such as "decompression rate" before
												// "compression rate", "swap in rate" before "swap
												// in", "balloon target" before "balloon", and
												// "reserved overhead" before "overhead".
												if(instanceLC.indexOf("memory reserved overhead") >= 0 || instanceLC.indexOf("reserved overhead") >= 0){
													if(tmpAtributeVal >= 0)
														perf_mem_resVmOverhead = tmpAtributeVal/1024;
												} else if(instanceLC.indexOf("memory active write") >= 0 || instanceLC.indexOf("active write") >= 0){
													if(tmpAtributeVal >= 0)
														perf_mem_active_write	 = 	tmpAtributeVal/1024;
												}	else if(instanceLC.indexOf("memory decompression rate") >= 0 || instanceLC.indexOf("decompression rate") >= 0){
													if(tmpAtributeVal >= 0)
														perf_mem_decompressRate		= tmpAtributeVal*8/1024;
												}	else if(instanceLC.indexOf("memory compression rate") >= 0 || instanceLC.indexOf("compression rate") >= 0){
													if(tmpAtributeVal >= 0)
														perf_mem_compressionRate	= tmpAtributeVal*8/1024;
												}	else if(instanceLC.indexOf("memory compressed") >= 0 || instanceLC.indexOf("compressed") >= 0){
													if(tmpAtributeVal >= 0)
														perf_mem_compressed	    	= tmpAtributeVal/1024;
												} else if  (instanceLC.indexOf("memory host cache used for swapping") >= 0 || instanceLC.indexOf("host cache used for swapping") >= 0){
													if(tmpAtributeVal >= 0)
														perf_mem_hostCacheSwapUsed	= tmpAtributeVal/1024;
												}	else if  (instanceLC.indexOf("swap out rate to host cache") >= 0 ){
													if(tmpAtributeVal >= 0)
														perf_mem_swapOutRateHostCache	= tmpAtributeVal * 8/1024;
												} else if  (instanceLC.indexOf("swap in rate from host cache") >= 0 ){
													if(tmpAtributeVal >= 0)
														perf_mem_swapInRateHostCache 		= tmpAtributeVal * 8 / 1024;
												}else if  (instanceLC.indexOf("memory swap in rate") >= 0 || instanceLC.indexOf("swap in rate") >= 0){
													// Swap rates use the same multiply-by-8,
													// divide-by-1024 conversion. The plain "swap in" and
													// "swap out" amounts below are only divided by 1024.
													tmpAtributeVal = (tmpAtributeVal >= 0) ? tmpAtributeVal * 8/1024 : -5.0;
													perf_mem_swapin 			    	= tmpAtributeVal;
												}else if  (instanceLC.indexOf("memory swap out rate") >= 0 || instanceLC.indexOf("swap out rate") >= 0){
													tmpAtributeVal = (tmpAtributeVal >= 0) ? tmpAtributeVal * 8/1024 : -5.0;
													perf_mem_swapout 				= tmpAtributeVal;
												} else if  (instanceLC.indexOf("memory overhead") >= 0 || instanceLC.indexOf("overhead consumed") >= 0 || instanceLC.indexOf("overhead") >= 0){
													tmpAtributeVal = (tmpAtributeVal >=0 ) ? (tmpAtributeVal/1024) : -5.0;
													mem_overhead = tmpAtributeVal;
												}
												else if(instanceLC.indexOf("memory swap out") >= 0 || instanceLC.indexOf("swap out") >=0){
													tmpAtributeVal = (tmpAtributeVal>= 0) ? (tmpAtributeVal/1024) : -5.0;
													mem_swapout = tmpAtributeVal;
												}
												else if  (instanceLC.indexOf("memory usage") >= 0 || instanceLC.indexOf("usage") >= 0 	|| instanceLC.indexOf("host consumed %") >= 0 ){
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal /100 : -5.0;
													mem_usage = tmpAtributeVal;// percentage of used mem
												}

												else if (instanceLC.indexOf("memory consumed") >= 0 || instanceLC.indexOf("consumed") >= 0) {
													// only the counter named "consumed" before the instance separator is taken
													String memConsumed = "";
													// Without a '#', the name stays empty and the value
													// is ignored.
													if(instanceLC.indexOf("#") != -1){
														memConsumed = instanceLC.substring(0, instanceLC.indexOf("#"));
													}

													if(memConsumed != null && (memConsumed.indexOf("memory consumed") >= 0 || memConsumed.equalsIgnoreCase("consumed"))){
														tmpAtributeVal = (tmpAtributeVal >=0) ? (tmpAtributeVal /1024) : -5.0;
														mem_consumed = tmpAtributeVal;
													}
												}
												else if  (instanceLC.indexOf("memory shared") >= 0 || instanceLC.indexOf("shared") >= 0){
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal /1024 : -5.0;
													mem_shared = tmpAtributeVal;
												}
												else if  (instanceLC.indexOf("memory balloon target") >= 0 || instanceLC.indexOf("balloon target") >= 0){
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal/1024 : -5.0;
													mem_balloon_target = tmpAtributeVal;
												} else if  (instanceLC.indexOf("memory balloon") >= 0 || instanceLC.indexOf("balloon") >= 0 ){
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal/1024 : -5.0;
													mem_balloon = tmpAtributeVal;
												} else if  (instanceLC.indexOf("memory swap target") >= 0 || instanceLC.indexOf("swap target") >= 0 ){
													tmpAtributeVal = (tmpAtributeVal >= 0) ?  tmpAtributeVal /1024 : -5.0;
													mem_swap_target = tmpAtributeVal;
												}
												else if  (instanceLC.indexOf("memory zero") >= 0 || instanceLC.indexOf("zero") >= 0	){
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal/1024 : -5.0;
													mem_zero = tmpAtributeVal;
												}
												else if  (instanceLC.indexOf("memory swapped") >= 0 || instanceLC.indexOf("swapped") >= 0){
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal /1024 : -5.0;
													mem_swapped = tmpAtributeVal;
												} else if  (instanceLC.indexOf("memory swap in") >= 0 || instanceLC.indexOf("swap in") >= 0){
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal /1024 : -5.0;
													mem_swapin = tmpAtributeVal;
												} else if  (instanceLC.indexOf("memory granted") >= 0 || instanceLC.indexOf("granted") >= 0 	){
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal /1024 : -5.0;
													mem_granted = tmpAtributeVal;
												}
												else if  (instanceLC.indexOf("memory active") >= 0 || instanceLC.indexOf("active") >= 0	){
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal/1024 : -5.0;
													mem_active = tmpAtributeVal;
												} else if  (instanceLC.indexOf("memory latency") >= 0 || instanceLC.indexOf("latency") >= 0 ){
													if(tmpAtributeVal >= 0)
														mem_latency = tmpAtributeVal/100; //this is  Percentage % from esx
												} else if	(instanceLC.indexOf("entitlement") >= 0){
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal/1024 : -5.0;
													perf_mem_entitlement = tmpAtributeVal;
												}
												else if(instanceLC.indexOf("zipped") >= 0 || instanceLC.indexOf("zipped memory") >= 0){
													if(tmpAtributeVal >= 0)
														perf_mem_zipped = tmpAtributeVal/1024;
												}else if	(instanceLC.indexOf("memory saved by zipping") >= 0 && tmpAtributeVal >= 0){
													perf_mem_zipSaved = tmpAtributeVal/1024;
												}
											}
										}
									}
									if(htVcenterVMStats.containsKey("net")){
										Hashtable htStats = (Hashtable) htVcenterVMStats.get("net");
										if(htStats != null && htStats.size() > 0){
											Enumeration attrEnum = htStats.keys();
											while(attrEnum.hasMoreElements()){
												String tmpAtributeName = (String) attrEnum.nextElement();
												double tmpAtributeVal = (Double) htStats.get(tmpAtributeName);
												tmpAtributeVal = (tmpAtributeVal < 0) ? -5.0 :tmpAtributeVal;
												String instanceLC = tmpAtributeName.toLowerCase();
												String instanceName = "";
												int colonIndex = instanceLC.lastIndexOf("#");
												int length = instanceLC.length();

												// If the key has no '#', lastIndexOf returns -1 and
												// the whole key becomes the instance name. Such a
												// key is then not treated as a VM-wide total.
												if(colonIndex+1 < length)
													instanceName = instanceLC.substring(colonIndex + 1, length);

												// only the VM level totals, without an instance name
												if(instanceName.length() <= 0){
													// The network totals are summed here in raw units.
													// Their conversion to rates happens after all
													// counters have been read.
													if(instanceLC.indexOf("network data transmit rate") >= 0 || instanceLC.indexOf("data transmit rate") >= 0){
														if(netRateTx < 0){
															netRateTx = tmpAtributeVal;
														}else if(netRateTx >= 0 && tmpAtributeVal >= 0){
															netRateTx = netRateTx+tmpAtributeVal;

														}else{
															netRateTx = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("network data receive rate") >= 0 || instanceLC.indexOf("data receive rate") >= 0){
														if(netRateRx < 0){
															netRateRx = tmpAtributeVal;
														}else if(netRateRx >= 0 && tmpAtributeVal >= 0){
															netRateRx = netRateRx+tmpAtributeVal;

														}else{
															netRateRx = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("network packets transmitted") >= 0 || instanceLC.indexOf("packets transmitted") >= 0){
														if(netPckTxPerSec < 0){
															netPckTxPerSec = tmpAtributeVal;
														}else if(netPckTxPerSec >= 0 && tmpAtributeVal >= 0){
															netPckTxPerSec = netPckTxPerSec+tmpAtributeVal;

														}else{
															netPckTxPerSec = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("network packets received") >= 0 || instanceLC.indexOf("packets received") >= 0){
														if (netPckRxPerSec < 0) {
															netPckRxPerSec = tmpAtributeVal;
														} else if (netPckRxPerSec >= 0 && tmpAtributeVal >= 0) {
															netPckRxPerSec = netPckRxPerSec + tmpAtributeVal;

														} else {
															netPckRxPerSec = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("network usage") >= 0 || instanceLC.indexOf("usage") >= 0){
														if (netPck_usage < 0) {
															netPck_usage = tmpAtributeVal;
														} else if (netPck_usage >= 0 && tmpAtributeVal >= 0) {
															netPck_usage = netPck_usage + tmpAtributeVal;

														} else {
															netPck_usage = tmpAtributeVal;

														}
													}
													else if(instanceLC.indexOf("droppedtx") >=0 || instanceLC.indexOf("transmit packets dropped") >= 0) {
														if(netDroppedTx < 0){
															netDroppedTx = tmpAtributeVal;
														}else if(netDroppedTx >= 0 && tmpAtributeVal >= 0){
															netDroppedTx = netDroppedTx+tmpAtributeVal;

														}else{
															netDroppedTx = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("droppedrx") >=0 || instanceLC.indexOf("receive packets dropped") >= 0) {
														if(netDroppedRx < 0){
															netDroppedRx = tmpAtributeVal;
														}else if(netDroppedRx >= 0 && tmpAtributeVal >= 0){
															netDroppedRx = netDroppedRx+tmpAtributeVal;

														}else{
															netDroppedRx = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("broadcasttx") >=0 || instanceLC.indexOf("broadcast transmits") >= 0) {
														if(netBroadcastTx < 0){
															netBroadcastTx = tmpAtributeVal;
														}else if(netBroadcastTx >= 0 && tmpAtributeVal >= 0){
															netBroadcastTx = netBroadcastTx+tmpAtributeVal;

														}else{
															netBroadcastTx = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("broadcastrx") >=0 || instanceLC.indexOf("broadcast receives") >= 0) {
														if(netBroadcastRx < 0){
															netBroadcastRx = tmpAtributeVal;
														}else if(netBroadcastRx >= 0 && tmpAtributeVal >= 0){
															netBroadcastRx = netBroadcastRx+tmpAtributeVal;

														}else{
															netBroadcastRx = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("multicasttx") >=0 || instanceLC.indexOf("multicast transmits") >= 0) {
														if(netMulticastTx < 0){
															netMulticastTx = tmpAtributeVal;
														} else if(netMulticastTx >= 0 && tmpAtributeVal >= 0){
															netMulticastTx = netMulticastTx+tmpAtributeVal;

														} else {
															netMulticastTx = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("multicastrx") >=0 || instanceLC.indexOf("multicast receives") >= 0) {
														if(netMulticastRx < 0){
															netMulticastRx = tmpAtributeVal;
														}else if(netMulticastRx >= 0 && tmpAtributeVal >= 0){
															netMulticastRx = netMulticastRx+tmpAtributeVal;

														}else{
															netMulticastRx = tmpAtributeVal;
														}
													}
												}
											}
										}
									}
									if(htVcenterVMStats.containsKey("disk")){
										Hashtable htStats = (Hashtable) htVcenterVMStats.get("disk");
										if(htStats != null && htStats.size() > 0){
											Enumeration attrEnum = htStats.keys();

											while(attrEnum.hasMoreElements()){
												String tmpAtributeName = (String) attrEnum.nextElement();
												double tmpAtributeVal = (Double) htStats.get(tmpAtributeName);
												tmpAtributeVal = (tmpAtributeVal < 0) ? -5.0 :tmpAtributeVal;
												String instanceLC = tmpAtributeName.toLowerCase();
												String instanceName = "";
												int colonIndex = instanceLC.lastIndexOf("#");

												int length = instanceLC.length();

												if(colonIndex+1 < length)
													instanceName = instanceLC.substring(colonIndex + 1, length);

												// Keys without an instance name carry the rate and
												// latency totals. Keys with an instance name carry
												// per-device request counters, which are summed
												// across devices.
												if(instanceName.length() <= 0){

													if(instanceLC.indexOf("disk write rate") >= 0 || instanceLC.indexOf("write rate") >= 0){
														diskStatsFound = true;
														tmpAtributeVal = (tmpAtributeVal >= 0) ?  (tmpAtributeVal/1024) :-5.0;
														if(diskWriteRate < 0){
															diskWriteRate = tmpAtributeVal;
														}else if(diskWriteRate >= 0 && tmpAtributeVal >= 0){
															diskWriteRate = diskWriteRate+tmpAtributeVal;

														}else{
															diskWriteRate = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("disk read rate") >= 0 || instanceLC.indexOf("read rate") >= 0){
														diskStatsFound = true;
														tmpAtributeVal = (tmpAtributeVal >= 0) ?  (tmpAtributeVal/1024) : -5.0;

														if(diskReadRate < 0){
															diskReadRate = tmpAtributeVal;
														}else if(diskReadRate >= 0 && tmpAtributeVal >= 0){
															diskReadRate = diskReadRate+tmpAtributeVal;

														}else{
															diskReadRate = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("disk highest latency") >= 0 || instanceLC.indexOf("highest latency") >= 0){
														// report highest instance value for disc latency
														tmpAtributeVal = (tmpAtributeVal >= 0)? (tmpAtributeVal/1000) : -5.0;

														if(highestLatency < 0){
															highestLatency = tmpAtributeVal;
														}else if(highestLatency >= 0 && tmpAtributeVal >= 0){
															highestLatency = highestLatency+tmpAtributeVal;

														}else{
															highestLatency = tmpAtributeVal;
														}
														// This assignment runs after the accumulation above,
														// so the value kept is the one from the last key
														// read.
														highestLatency = tmpAtributeVal;
													}

												}else{
														/*
										             * Request counters are totals over the sampling interval;
										             * divide them by the interval to get a mean value per second.
										             */
														if((instanceLC.indexOf("disk read requests") >= 0 || instanceLC.indexOf("read requests") >= 0)
																&& !instanceLC.startsWith("average read requests per second")){
															diskStatsFound = true;
															// For example, 400 requests over 20 seconds gives 20
															// per second.
															tmpAtributeVal = (tmpAtributeVal >= 0) ? (tmpAtributeVal/measureTime) : -5.0;

															if(diskReadRequests < 0){
																diskReadRequests = tmpAtributeVal;
															}else if(diskReadRequests >= 0 && tmpAtributeVal >= 0){
																diskReadRequests = diskReadRequests+tmpAtributeVal;

															}else{
																diskReadRequests = tmpAtributeVal;
															}
														}
														else if((instanceLC.indexOf("disk write requests") >= 0 || instanceLC.indexOf("write requests") >= 0)
																&& !instanceLC.startsWith("average write requests per second")){
															diskStatsFound = true;
															tmpAtributeVal = (tmpAtributeVal >=0) ? (tmpAtributeVal/measureTime) : -5.0;

															if(diskWriteRequests < 0){
																diskWriteRequests = tmpAtributeVal;
															}else if(diskWriteRequests >= 0 && tmpAtributeVal >= 0){
																diskWriteRequests = diskWriteRequests+tmpAtributeVal;

															}else{
																diskWriteRequests = tmpAtributeVal;
															}
														}
														else if((instanceLC.indexOf("disk commands issued") >= 0 || instanceLC.indexOf("commands issued") >= 0)
																&& !instanceLC.startsWith("average commands issued per second")){
															tmpAtributeVal = (tmpAtributeVal >= 0)? (tmpAtributeVal/measureTime) : -5.0;

															if(diskCommandsIssued < 0){
																diskCommandsIssued = tmpAtributeVal;
															}else if(diskCommandsIssued >= 0 && tmpAtributeVal >= 0){
																diskCommandsIssued = diskCommandsIssued+tmpAtributeVal;

															}else{
																diskCommandsIssued = tmpAtributeVal;
															}
														}
														else if(instanceLC.indexOf("disk command aborts") >= 0 || instanceLC.indexOf("command aborts") >= 0 || instanceLC.indexOf("commands aborted") >= 0){
															tmpAtributeVal = (tmpAtributeVal >=0) ? (tmpAtributeVal/measureTime) : -5.0;

															if(diskCommandAborts < 0){
																diskCommandAborts = tmpAtributeVal;
															}else if(diskCommandAborts >= 0 && tmpAtributeVal >= 0){
																diskCommandAborts = diskCommandAborts+tmpAtributeVal;

															}else{
																diskCommandAborts = tmpAtributeVal;
															}
														}
														else if(instanceLC.indexOf("average read requests per second") >= 0){
															diskStatsFound = true;

															if(diskReadRequestsPerSec < 0){
																diskReadRequestsPerSec = tmpAtributeVal;
															}else if(diskReadRequestsPerSec >= 0 && tmpAtributeVal >= 0){
																diskReadRequestsPerSec = diskReadRequestsPerSec+tmpAtributeVal;

															}else{
																diskReadRequestsPerSec = tmpAtributeVal;
															}
														}
														else if(instanceLC.indexOf("average write requests per second") >= 0){
															diskStatsFound = true;

															if(diskWriteRequestsPerSec < 0){
																diskWriteRequestsPerSec = tmpAtributeVal;
															}else if(diskWriteRequestsPerSec >= 0 && tmpAtributeVal >= 0){
																diskWriteRequestsPerSec = diskWriteRequestsPerSec+tmpAtributeVal;

															}else{
																diskWriteRequestsPerSec = tmpAtributeVal;
															}
														}
														else if(instanceLC.indexOf("average commands issued per second") >= 0){
															if(diskCommandsIssued_per_sec < 0){
																diskCommandsIssued_per_sec = tmpAtributeVal;
															}else if(diskCommandsIssued_per_sec >= 0 && tmpAtributeVal >= 0){
																diskCommandsIssued_per_sec = diskCommandsIssued_per_sec+tmpAtributeVal;

															}else{
																diskCommandsIssued_per_sec = tmpAtributeVal;
															}
														}
												}

											}
										}
									}
								}

								// fall back to the virtual disk metrics when no disk counters were reported
								if(!diskStatsFound && htVmVirtualDiskDetails != null && htVmVirtualDiskDetails.containsKey(vmName)){
									ArrayList htVaDisk = getDiskMetricsFromVirtualDisk((Hashtable) htVmVirtualDiskDetails.get(vmName), vmName);

									// The virtual disk list is read by position: write
									// requests/sec, read requests/sec, read rate, then write rate.
									// Lists with fewer than four entries are ignored.
									if(htVaDisk != null && htVaDisk.size() >= 4){
										diskWriteRequestsPerSec = (Double)htVaDisk.get(0);
										diskReadRequestsPerSec = (Double) htVaDisk.get(1);
										diskReadRate   = (Double) htVaDisk.get(2);
										diskWriteRate   = (Double) htVaDisk.get(3);
									}
								}
							}

							if(vmPollingData != null){
								Enumeration vmPollDataEnum = vmPollingData.keys();
								while(vmPollDataEnum.hasMoreElements()){
									String vmNameTmp = (String) vmPollDataEnum.nextElement();

									// The VM is found by a case-insensitive scan, so a direct
									// get() with differently cased names would miss entries that
									// this loop finds.
									if(vmNameTmp.equalsIgnoreCase(vmName)){
										cpuUsageWithMaxCPUPercent = (Double) vmPollingData.get(vmNameTmp);
										break;
									}
								}

							}

							if(htVmSystemDetails != null){
								Enumeration vm_enum     	= htVmSystemDetails.keys();
								while(vm_enum.hasMoreElements()){
									String vmNameTmp = (String) vm_enum.nextElement();

									if(vmNameTmp.equalsIgnoreCase(vmName)){
										Hashtable vmConfig = (Hashtable) htVmSystemDetails.get(vmNameTmp);
										if(vmConfig != null && vmConfig.size()>0){

											if(vmConfig.containsKey("Is_configured_correct"))
												isVmConfiguredCorrectly     	= 	(Double) vmConfig.get("Is_configured_correct");

											if(vmConfig.containsKey("MemoryLimited"))
												isMemLimitedAlert   =  (Double) vmConfig.get("MemoryLimited");

											if(vmConfig.containsKey("ConfiguredMemory"))
												totalMem   =  (Double) vmConfig.get("ConfiguredMemory");

											if(vmConfig.containsKey("distributedCpuEntitlement"))
												distributedCpuEntitlement   =  (Double) vmConfig.get("distributedCpuEntitlement");

											if(vmConfig.containsKey("distributedMemoryEntitlement"))
												distributedMemoryEntitlement   =  (Double) vmConfig.get("distributedMemoryEntitlement");

											if(vmConfig.containsKey("privateMemory"))
												privateMemory   =  (Double) vmConfig.get("privateMemory");


											if(vmConfig.containsKey("CPULimited"))
												cpuLimited   =  (Double) vmConfig.get("CPULimited");

											if(vmConfig.containsKey("CPU_Shares"))
												cpuShares   =  (Double) vmConfig.get("CPU_Shares");

											if(vmConfig.containsKey("CPU_Reservation"))
												cpuReservation   =  (Double) vmConfig.get("CPU_Reservation");

											if(vmConfig.containsKey("Memory_Shares"))
												mem_shares   =  (Double) vmConfig.get("Memory_Shares");

											if(vmConfig.containsKey("Memory_Reservation"))
												mem_reservation   =  (Double) vmConfig.get("Memory_Reservation");


											if(vmConfig.containsKey("CPU_Share_level")){
												String cpuShareLevel   =  (String) vmConfig.get("CPU_Share_level");

												if(cpuShareLevel != null){
													// Share levels are coded as low = 0, normal = 1,
													// high = 2, and any other level = 3.
													if(cpuShareLevel.equalsIgnoreCase("normal")){
														perf_Shares = 1.0;
													}else if(cpuShareLevel.equalsIgnoreCase("low")){
														perf_Shares = 0.0;
													}else if(cpuShareLevel.equalsIgnoreCase("high")){
														perf_Shares = 2;
													}else{
														perf_Shares = 3;
													}
												}
											}

											if(vmConfig.containsKey("Mem_Share_level")){
												String memShareLevel   =  (String) vmConfig.get("Mem_Share_level");
												if(memShareLevel != null){
													if(memShareLevel.equalsIgnoreCase("normal")){
														perf_MemShares = 1.0;
													}else if(memShareLevel.equalsIgnoreCase("low")){
														perf_MemShares = 0.0;
													}else if(memShareLevel.equalsIgnoreCase("high")){
														perf_MemShares = 2;
													}else{
														perf_MemShares = 3;
													}
												}
											}
											// The break stops the scan only after a non-empty
											// configuration has been applied. An empty match lets
											// the scan continue.
											break;
										}
									}


								}
							}

							// The conversions below run only on positive sums, so the -5.0 and 0
							// values pass through unchanged. The network rates use * 8 / 1024, for
							// example 256 becomes 2. The packet and cast counts are divided by
							// measureTime, for example 100 becomes 5 per second.
							if(netRateTx > 0 ){
								netRateTx = netRateTx*8/1024;
							}
							if(netRateRx > 0 ){
								netRateRx = netRateRx*8/1024;
							}
							if(netPck_usage > 0 ){
								netPck_usage = netPck_usage*8/1024;
							}
							if(netPckTxPerSec > 0 ){
								netPckTxPerSec = netPckTxPerSec/measureTime;
							}
							if(netPckRxPerSec > 0 ){
								netPckRxPerSec = netPckRxPerSec/measureTime;
							}

								if(netMulticastRx > 0 ){
									netMulticastRx = netMulticastRx/measureTime;
								}

								if(netMulticastTx > 0 ){
									netMulticastTx = netMulticastTx/measureTime;
								}

								if(netBroadcastRx > 0 ){
									netBroadcastRx = netBroadcastRx/measureTime;
								}

								if(netBroadcastTx > 0 ){
									netBroadcastTx = netBroadcastTx/measureTime;
								}
							// The summed "used" percentage is spread over numCpuCores and capped
							// at 100. For example, a sum of 300 on 4 cores gives 75.
							if(cpuUsage >= 0 && numCpuCores > 0){
								cpuUsage = cpuUsage/numCpuCores;
							}
							if(cpuUsage > 100)
								cpuUsage = 100;

							// Per-second disk counters, when present, take precedence over the
							// interval totals divided by measureTime.
							if(diskReadRequestsPerSec >= 0){
									diskReadRequests = diskReadRequestsPerSec;
								}
							if(diskWriteRequestsPerSec >= 0){
									diskWriteRequests = diskWriteRequestsPerSec;
								}
							if(diskCommandsIssued_per_sec >= 0){
									diskCommandsIssued = diskCommandsIssued_per_sec;
								}
							if(isToAlertPowerChange && !poweredOnVmList.contains(vmName)){
									poweredOnVmList.add(vmName);
								}

							// A configured CPU limit of -1 is reported as -2.0.
							if(cpuLimited == -1){
									cpuLimited = -2.0;
								}

							// The request counts are rounded to the nearest whole number, with
							// halves going to even. The -5.0 marker is unchanged by rounding.
							double readReqDisk = Math.rint(diskReadRequests);
							double writeReqDisk = Math.rint(diskWriteRequests);
							double commandIssuedDisk = Math.rint(diskCommandsIssued);

							// The row is positional: its order must match the measure definitions.
							// Each measureCount threshold below appends the measures added at that
							// size, so new measures may only be appended at the end.
							ArrayList measuresData = new ArrayList(measureCount);
							measuresData.add(new Double(isNoUserStatus));
							measuresData.add(new Double(isUserConnectedStatus));
							measuresData.add(new Double(cpuUsage));
							measuresData.add(new Double(cpuSystemPer));
							measuresData.add(new Double(cpuWait));
							measuresData.add(new Double(cpuExtra));
							measuresData.add(new Double(cpuReady));
							measuresData.add(new Double(cpuGuaranteedMS));
							measuresData.add(new Double(mem_overhead));
							measuresData.add(new Double(mem_swapout));
							measuresData.add(new Double(mem_consumed));
							measuresData.add(new Double(mem_shared));
							measuresData.add(new Double(mem_balloon));
							measuresData.add(new Double(mem_swap_target));
							measuresData.add(new Double(mem_zero));
							measuresData.add(new Double(mem_swapped));
							measuresData.add(new Double(mem_swapin));
							measuresData.add(new Double(mem_granted));
							measuresData.add(new Double(mem_balloon_target));
							measuresData.add(new Double(mem_active));
							measuresData.add(new Double(mem_usage));
							measuresData.add(new Double(readReqDisk));
							measuresData.add(new Double(writeReqDisk));
							measuresData.add(new Double(commandIssuedDisk));
							measuresData.add(new Double(diskCommandAborts)); //commandAbort
							measuresData.add(new Double(diskWriteRate));
							measuresData.add(new Double(diskReadRate));
							measuresData.add(new Double(netPckTxPerSec));
							measuresData.add(new Double(netRateTx));
							measuresData.add(new Double(netPckRxPerSec));
							measuresData.add(new Double(netRateRx));

							if(measureCount > 31){
								measuresData.add(new Double(cpuUsageMHZ));
								measuresData.add(new Double(cpuThrottled));
								measuresData.add(new Double(totalMem));
								measuresData.add(new Double(cpuUsageWithMaxCPUPercent));
							}

							if(measureCount >=36){
									measuresData.add(new Double(cpuUsagePercent));
								}

							if(measureCount >=37){
									measuresData.add(new Double(perf_mem_swapin));
									measuresData.add(new Double(perf_mem_swapout));
								}

							if(measureCount >=39){
									measuresData.add(new Double(isMemLimitedAlert));
									measuresData.add(new Double(isVmConfiguredCorrectly));
								}

							if(measureCount >=41){
									measuresData.add(new Double(isVMTouched));
								}
							// Missing rates count as 0 in this sum, so the total is never -5.0.
							// Note that this also overwrites diskWriteRate and diskReadRate.
							if(measureCount >=42){
									if(diskWriteRate < 0)diskWriteRate = 0;
									if(diskReadRate < 0)diskReadRate = 0;
									measuresData.add(new Double(diskWriteRate+diskReadRate));
								}
							if(measureCount >=43){
									if(netRateRx < 0)netRateRx = 0;
									if(netRateTx < 0)netRateTx = 0;
									measuresData.add(new Double(netRateRx+netRateTx));
								}

							if(measureCount >=44){
									measuresData.add(new Double(perf_latencyCoStop));
									measuresData.add(new Double(perf_latencyOverlap));
									measuresData.add(new Double(perf_latencyRun));
								}

							if(measureCount >=47){
									measuresData.add(new Double(perf_mem_compressed));
									measuresData.add(new Double(distributedCpuEntitlement));
									measuresData.add(new Double(distributedMemoryEntitlement));
									measuresData.add(new Double(privateMemory));
									measuresData.add(new Double(cpuIdle));
									measuresData.add(new Double(cpuShares));
									measuresData.add(new Double(cpuLimited));
									measuresData.add(new Double(cpuReservation));
									measuresData.add(new Double(cpuLatency));
									measuresData.add(new Double(cpuEntitlement));
									measuresData.add(new Double(perf_latencyMaxLimited));
									measuresData.add(new Double(cpuDemand));
									measuresData.add(new Double(mem_latency));
									measuresData.add(new Double(perf_mem_entitlement));
									measuresData.add(new Double(mem_shares));
									measuresData.add(new Double(mem_reservation));
									measuresData.add(new Double(perf_mem_swapInRateHostCache));
									measuresData.add(new Double(perf_mem_swapOutRateHostCache));
									measuresData.add(new Double(perf_mem_zipped));
									measuresData.add(new Double(perf_mem_zipSaved));
									measuresData.add(new Double(netPck_usage));


								}
								if(measureCount >=70){
									measuresData.add(new Double(perf_swapWait));
									measuresData.add(new Double(perf_demandToEntitlementRatio));
									measuresData.add(new Double(netDroppedTx));
									measuresData.add(new Double(netDroppedRx));
									measuresData.add(new Double(netBroadcastTx));
									measuresData.add(new Double(netBroadcastRx));
									measuresData.add(new Double(netMulticastTx));
									measuresData.add(new Double(netMulticastRx));
									measuresData.add(new Double(perf_mem_decompressRate));
									measuresData.add(new Double(perf_mem_compressionRate));
									measuresData.add(new Double(perf_mem_hostCacheSwapUsed));
									measuresData.add(new Double(perf_mem_resVmOverhead));
									measuresData.add(new Double(perf_mem_active_write));
									measuresData.add(new Double(highestLatency));
								}
								if(measureCount > 81){
									measuresData.add(new Double(perf_Shares));
									measuresData.add(new Double(perf_MemShares));
								}

							// Every VM that passes the filters is reported, even when no counters
							// were found. In that case most of its measures stay at -5.0.
							this.addNewMeasure(userAndVmName, measuresData);

							// dd_mem keeps the configured memory and memory-limited flag for each
							// VM name. It is overwritten for each user session on the same VM.
							tmpList2.add(new Double(totalMem));
							tmpList2.add(new Double(isMemLimitedAlert));
							dd_mem.put(vmName, tmpList2);

							// Reported VMs are removed from registeredVm. The VMs still left in
							// that vector are the registered ones that got no row in this pass.
							if(registeredVm != null && registeredVm.size() > 0){
								for(int j =0;j<registeredVm.size();j++){
									String reg_vm     		= (String)  registeredVm.get(j);

									if(reg_vm.equalsIgnoreCase(vmName)){
										registeredVm.removeElement(reg_vm);
										break;
									}
								}
							}


					}// end of VM
				} // end of for loop to specific userName

				}
			}

		}
	}
}
