/*
 * Reports fourteen metrics for each guest virtual machine on one server. computeMeasures gathers
 * server data through collectMeasures and getMetrics, and reads the server-wide CPU and memory
 * totals from it. It then turns each VM's detail table into a fixed-order list of fourteen values
 * and adds it under the VM's name. The two totals are used only to derive the CPU and memory
 * percentage columns. Any missing value is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OVMGuestTest extends OVMServerBase {
	
	/**
	 * An Exclude_IP value that is empty or "none" in any case clears the exclusion list.
	 */
	public OVMGuestTest(String []argus) {
		super(argus);
		this.ovmInfo.fromInsideView = true;
		String excludeIps = getValueForParam("Exclude_IP");
		if (excludeIps != null && excludeIps.length() > 0 && !excludeIps.equalsIgnoreCase("none")) {
			this.ovmInfo.setExcludeIps(excludeIps);
		} else {
			this.ovmInfo.setExcludeIps(null);
		}
		this.setMeasureCount( measureCount);
	}

	@Override
	public void computeMeasures(Hashtable ht) {
		// collectMeasures runs before getMetrics, which returns the server snapshot used for the
		// rest of this run.
		collectMeasures();
		OVMServers oServer = getMetrics();
		
		if (oServer == null) {
			System.out.println(reportingName + " [OVMGuestTest] oServer is null so continue");
			return ;
		}
		Hashtable ht_HostVmDetails = oServer.getOvmServerVmDetails();
		Hashtable ht_cpuMetrics = oServer.getOvmServerCpuDetails();
		Hashtable ht_memoryDetails = oServer.getOvmServerMemoryDetails();
		if (isDebugEnabled) {
			System.out.println(reportingName + " [OVMGuestTest] ht_HostVmDetails =" + ht_HostVmDetails);
		}	
		// Without the per-VM table there is nothing to report, so no measures are added.
		if (ht_HostVmDetails == null){
			return;
		}
		// A missing Total_processor or Total_memory value leaves its total at 0, and the matching
		// percentage column then stays at -5.
		double totalPhyCpu = 0.0;
		if (ht_cpuMetrics != null && ht_cpuMetrics.containsKey("Total_processor")) {
			Double totalCpuInMhz = (Double)ht_cpuMetrics.get("Total_processor");
			if (totalCpuInMhz != null) {
				totalPhyCpu = totalCpuInMhz.doubleValue();	
			}
		}
		double totalMem = 0.0;
		if (ht_memoryDetails != null && ht_memoryDetails.containsKey("Total_memory")) {
			Double mem = (Double)ht_memoryDetails.get("Total_memory");
			if (mem != null) {
				totalMem = mem.doubleValue();
			}
		}
		Enumeration vmNames = ht_HostVmDetails.keys();
		
		while ( vmNames.hasMoreElements() ){
			
			String vmName = (String)vmNames.nextElement();
			if ( vmName == null ) continue;
			Hashtable ht_Details = (Hashtable)ht_HostVmDetails.get( vmName );
			
			if (isDebugEnabled) {
				System.out.println(reportingName + " [OVMGuestTest] vmName =" + vmName + "\tht_Details = " + ht_Details);
			}	
			// Each VM starts with -5 in every column, so a key missing from its details is
			// reported as -5.
			double 	state = -5.0;
			double a_cpuCount = -5.0;
			double a_cpuCountLmit = -5.0;
			double a_cpuUtil = -5.0;	
			double a_cpuUtilPer = -5.0;
			double a_cpuPeriodicity = -5.0;
			double a_cpuUtilCap = -5.0;
			double a_memory = -5.0;
			double a_currentMemory = -5.0;
			double a_memoryLimit = -5.0;
			double a_currentMemPer = -5.0;
			double a_diskCapacity = -5.0;
			double a_hugePage = -5.0;
			double a_highAvailability = -5.0;
			
			ArrayList measureList = new ArrayList();
			
			if ( ht_Details != null &&  ht_Details.size() != 0 ) {
				// Runstate is matched ignoring case: stopped is 0, running 1, starting 2, stopping
				// 3, suspended 4 and template 5, and any other value leaves -5.
				String vm_state = (String)ht_Details.get("Runstate");
				if (vm_state != null) {
					if (vm_state.equalsIgnoreCase("running")) {
						state = 1.0;
					}
					else if (vm_state.equalsIgnoreCase("starting")) {
						state = 2.0;
					}
					else if (vm_state.equalsIgnoreCase("stopped")) {
						state = 0.0;
					}
					else if (vm_state.equalsIgnoreCase("stopping")) {
						state = 3.0;
					}
					else if (vm_state.equalsIgnoreCase("suspended")) {
						state = 4.0;
					}
					else if (vm_state.equalsIgnoreCase("template")) {
						state = 5.0;
					}
				}    
				
				// Every value is cast to Double, so a detail value of another type throws
				// ClassCastException, and this method does not catch it.
				Double num = (Double)ht_Details.get("Cpucount");
				Double d_cpuCountLmit = (Double)ht_Details.get("Cpucountlimit");
				Double d_cpuPeriodicity = (Double)ht_Details.get("Cpuperiority");
				Double d_cpuUtilCap = (Double)ht_Details.get("Cpuutilcap");
				
				Double d_currentMemory = (Double)ht_Details.get("Currentmemory");
				Double d_memory  = (Double)ht_Details.get("Memory");
				Double d_memoryLimit = (Double)ht_Details.get("Memorylimit");
				Double d_diskCapacity = (Double)ht_Details.get("Diskcapacity");
				Double d_cpuutilization = (Double)ht_Details.get("Cpuutilization");
				Double d_hugePage = (Double)ht_Details.get("Hugepage");
				Double d_highAvailability = (Double)ht_Details.get("Highavailability");
				
				if (num != null) {
					a_cpuCount = num.doubleValue();
				}
				if (d_cpuCountLmit != null) {
					a_cpuCountLmit = d_cpuCountLmit.doubleValue();
				}
				if (d_cpuPeriodicity != null) {
					a_cpuPeriodicity = d_cpuPeriodicity.doubleValue();
				}
				if (d_cpuUtilCap != null) {
					a_cpuUtilCap = d_cpuUtilCap.doubleValue();
				}
				if (d_currentMemory != null) {
					a_currentMemory = d_currentMemory.doubleValue();
				}
				if (d_memory != null) {
					a_memory = d_memory.doubleValue();
				}
				if (d_memoryLimit != null) {
					a_memoryLimit = d_memoryLimit.doubleValue();
					
				}
				if (d_diskCapacity != null) {
					a_diskCapacity = d_diskCapacity.doubleValue();
				}
				if (d_hugePage != null) {
					a_hugePage = d_hugePage.doubleValue();
				}
				if (d_cpuutilization != null) {
					a_cpuUtil = d_cpuutilization.doubleValue();
				}
				if (d_highAvailability != null) {
					a_highAvailability = d_highAvailability.doubleValue();
				}
				
				
				// Only a value that was actually read is scaled; the -5 default stays as it is.
				// For example, 0.5 becomes 50.
				if (a_cpuUtil >= 0) {
					a_cpuUtil = a_cpuUtil * 100.0;
				}
				
				// The scaled value is divided by the Total_processor value. For example, 50 with a
				// total of 4 gives 12.5.
				if (a_cpuUtil >= 0 && totalPhyCpu > 0) {
					a_cpuUtilPer =  a_cpuUtil /totalPhyCpu;
				}
				
				// For example, 2048 of 8192 gives (2048 / 8192) * 100 = 25.
				if (a_currentMemory >= 0 && totalMem > 0) {
					a_currentMemPer = (a_currentMemory / totalMem) * 100;
				}
				
				// This order (state, four CPU columns, two CPU settings, four memory columns,
				// disk, huge page, high availability) must stay the same in both branches, because
				// each position is one measure.
				measureList.add( new Double( state) );
				measureList.add( new Double( a_cpuCount) );
				measureList.add( new Double( a_cpuCountLmit) );
				measureList.add( new Double( a_cpuUtil) );
				measureList.add( new Double( a_cpuUtilPer) );
				measureList.add( new Double( a_cpuPeriodicity) );
				measureList.add( new Double( a_cpuUtilCap) );
				
				measureList.add( new Double( a_currentMemory) );
				measureList.add( new Double( a_memory) );
				measureList.add( new Double( a_memoryLimit) );
				measureList.add( new Double( a_currentMemPer) );
				measureList.add( new Double( a_diskCapacity) );
				measureList.add( new Double( a_hugePage) );
				measureList.add( new Double( a_highAvailability) );
			
				if (isDebugEnabled) {
					System.out.println(reportingName +" [OVMGuestTest] vmName =" + vmName +  "\tmeasureList = " + measureList);
				}	
				this.addNewMeasure( vmName, measureList );
				
			}
			else {
				// A VM with null or empty details still gets fourteen -5 values, so it keeps a row
				// with the same layout as the others.
				measureList.add( new Double( state) );
				measureList.add( new Double( a_cpuCount) );
				measureList.add( new Double( a_cpuCountLmit) );
				
				measureList.add( new Double( a_cpuUtil) );
				measureList.add( new Double( a_cpuUtilPer) );
				measureList.add( new Double( a_cpuPeriodicity) );
				measureList.add( new Double( a_cpuUtilCap) );
				
				measureList.add( new Double( a_currentMemory) );
				measureList.add( new Double( a_memory) );
				measureList.add( new Double( a_memoryLimit) );
				measureList.add( new Double( a_currentMemPer) );
				measureList.add( new Double( a_diskCapacity) );
				measureList.add( new Double( a_hugePage) );
				measureList.add( new Double( a_highAvailability) );
				
				this.addNewMeasure( vmName, measureList );
			}
		}
		
	}

	/**
	 * Debug entry point that runs one collection with an empty parameter table.
	 */
	public static void main(String[] args) {
		OVMGuestTest em = new OVMGuestTest(args);
		em.isDebugEnabled = true;
		Hashtable ht = new Hashtable();
		em.computeMeasures(ht);
	}
}
