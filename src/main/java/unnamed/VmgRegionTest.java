/*
 * Combines per-entity rows of geographic metrics into one 24-value measure per region descriptor.
 * computeMeasures resets ddHash, calls collectMetrics, and then reads the entries of
 * regionDetailsHash and regionDetailsDDHash for reportingName, so collectMetrics must run first.
 * For each region it sums only the positive values at fixed row positions 7–32, divides most sums
 * by the row count, keeps two maxima and one off-to-on ratio, and caps three averages at 100
 * before calling addNewMeasure. freeTest and each run reset ddHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmgRegionTest extends VmgGeoTestBase{

	/**
	 * Replaced on every run by this reporting name's entry in regionDetailsDDHash, which is null
	 * when that table has no such entry.
	 */
	public Hashtable ddHash = new Hashtable();
	
	public VmgRegionTest(String[] classArgs){
		super(classArgs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	 }
	 
		@Override
		public void freeTest(){
			ddHash = new Hashtable();
		}
	 
	@Override
	public void computeMeasures(Hashtable inputs){
		try {
			ddHash = new Hashtable();
			collectMetrics();

			// With no region table for this reporting name, or an empty one, nothing is reported.
			Hashtable rHash = (Hashtable) regionDetailsHash.get(reportingName);
			if (rHash == null || rHash.size()==0) return;
			
			ddHash = (Hashtable)regionDetailsDDHash.get(reportingName);		

			//KEY - region descriptor, VALUE - ArrayList of per-entity value lists
			Enumeration keys = rHash.keys();
			while(keys.hasMoreElements()){
				String key = (String)keys.nextElement();
				ArrayList list = (ArrayList)rHash.get(key);
				// Skipping empty lists also keeps count above zero for the divisions below.
				if (list == null || list.size() == 0) continue;
				double available = 0.0;
				double freeCpu = 0.0;
				double freeMem =0.0;
				double activeIn = 0.0;
				double activeout = 0.0;
				double nSwitches =0.0;
				double activeTotal = 0.0;
				double activeMax = 0.0;
				double procsCount=0.0;
				double procsMax = 0.0;
				double diskRead =0.0;
	            double diskWrite =0.0;
				double totalAllocationRatio = 0.0;
				double nFireElements = 0.0;
				double sessionCount = 0.0;
				double vmCount =0.0;	
				double memPerc = 0.0;
				double cpuUsedPercent = 0.0;
				double nHosts = 0.0;
				double switchesTotal = 0.0;
                double totalOnVMs = 0.0;  
                double totalOffVMs = 0.0;
                double totalAvailableBladesCount =0.0;
                double allocated = 0.0;
					
				// count includes rows whose values are all non-positive, so those rows lower the
				// averages. For example, free CPU values of 40 and -1 give a sum of 40, a count of
				// 2 and an average of 20.
				double count = list.size();
				for(int i=0;i<count;i++) {
					ArrayList valList = (ArrayList)list.get(i);
					String geoEntityString = (String)valList.get(0);
					// Every row must hold Doubles at positions 7–32; a shorter row or a non-Double
					// value throws, and the catch then ends the run for all remaining regions.
					// Positions 1–6 are not read.
					double availableMb = ((Double)valList.get(7)).doubleValue();
					double freeCpuMhz = ((Double)valList.get(8)).doubleValue();
					double freeMemMb = ((Double)valList.get(9)).doubleValue();
					double activeInKbPS = ((Double)valList.get(10)).doubleValue();
					double activeOutKbPS = ((Double)valList.get(11)).doubleValue();
					double activeKbPS = ((Double)valList.get(12)).doubleValue();
					double diskReadKbPS = ((Double)valList.get(13)).doubleValue();
					double diskWriteKbPS = ((Double)valList.get(14)).doubleValue();
					double cpuUsedPerc = ((Double)valList.get(15)).doubleValue();
					double cpuTotalMhz = ((Double)valList.get(16)).doubleValue();
					double cpuTotalGhz = ((Double)valList.get(17)).doubleValue();							
					double connectedBladeSystems = ((Double)valList.get(18)).doubleValue();
					double eViewHosts = ((Double)valList.get(19)).doubleValue();
					double ehcHosts = ((Double)valList.get(20)).doubleValue();
					double ehcSwitches = ((Double)valList.get(21)).doubleValue();
					double networkSwitches = ((Double)valList.get(22)).doubleValue();
					double firewallElements = ((Double)valList.get(23)).doubleValue();
					double loggedInUsers = ((Double)valList.get(24)).doubleValue();
					double totalMemoryGB = ((Double)valList.get(25)).doubleValue();					 
					double memUsedPerc = ((Double)valList.get(26)).doubleValue();
					double totalProcesses = ((Double)valList.get(27)).doubleValue();
					double allocationRatio = ((Double)valList.get(28)).doubleValue();
					double onVMs = ((Double)valList.get(29)).doubleValue();
					double offVMs = ((Double)valList.get(30)).doubleValue();
					double availableBlades = ((Double)valList.get(31)).doubleValue();
					double allocatedBlades = ((Double)valList.get(32)).doubleValue();
				    
					// Only positive values are added, so zero and negative sentinels contribute
					// nothing. available stays a sum and is not averaged.
					if (availableMb > 0.0) available += availableMb;
					if (freeCpuMhz > 0.0){
						freeCpu += freeCpuMhz;
					}
					if (freeMemMb > 0.0){
						freeMem += freeMemMb;
					}
					if (activeInKbPS > 0.0){
						activeIn += activeInKbPS;
					}
					if (activeOutKbPS>0.0) {
						activeout += activeOutKbPS;
					}
					// activeMax keeps the largest positive per-row value and stays 0 when no row
					// is positive; procsMax works the same way.
					if (activeKbPS > 0.0){
						activeTotal += activeKbPS;
						if (activeKbPS > activeMax){
							activeMax = activeKbPS;
						}
					}
					if (totalProcesses > 0.0){
						procsCount += totalProcesses;
						if (totalProcesses > procsMax){
							procsMax = totalProcesses;
						}
					}
					if (diskReadKbPS > 0.0){
						diskRead += diskReadKbPS;
					}
					if (diskWriteKbPS > 0.0){
						diskWrite += diskWriteKbPS;
					}
					if (allocationRatio > 0.0){
						totalAllocationRatio += allocationRatio;
					}
					if (firewallElements > 0.0){
						nFireElements +=firewallElements;
					}
					if (loggedInUsers > 0.0){
						sessionCount += loggedInUsers;
					}
					if (totalMemoryGB > 0.0){
						vmCount +=totalMemoryGB;
					}
					if (memUsedPerc > 0.0){
						memPerc += memUsedPerc;
					}
					if (cpuUsedPerc > 0.0){
				    	cpuUsedPercent += cpuUsedPerc;
					}
					if (cpuTotalMhz > 0.0){
						cpuUsedPercent += cpuTotalMhz;
					}
					// Positions 17–20 all add into nHosts, and positions 21–22 add into
					// switchesTotal.
					if (cpuTotalGhz > 0.0){
						nHosts += cpuTotalGhz;
					}
					if (connectedBladeSystems > 0.0){
						nHosts += connectedBladeSystems;
					}
					if (eViewHosts > 0.0){
						nHosts += eViewHosts;
					}
					if (ehcHosts > 0.0){
						nHosts += ehcHosts;
					}
					if (ehcSwitches > 0.0){
						switchesTotal += ehcSwitches;
					}
					if (networkSwitches > 0.0){
						switchesTotal += networkSwitches;
					}
					if (onVMs > 0.0){
						totalOnVMs += onVMs;
					}
					if (offVMs > 0.0){
						totalOffVMs += offVMs;
					}
					if (availableBlades > 0.0){
						totalAvailableBladesCount += availableBlades;
					}
					if (allocatedBlades > 0.0){
						allocated += allocatedBlades;
					}
				}
								 
						    
				double freeCpuAvg = freeCpu/count;
				double freeMemAvg = freeMem/count;
				double totalActiveInKbPS = activeIn/count;
				double totalActiveOutKbPS = activeout/count;
				// The total is the sum of the two averages, not activeTotal divided by count.
				double totalActiveKbPS = totalActiveInKbPS + totalActiveOutKbPS;
				double activeAvg = activeTotal/count;
				double procsAvg = procsCount/count;
				double totalDiskReadKbPS = diskRead/count;
				double totalDiskWriteKbPS = diskWrite/count;							
				double totalDiskKbPS = totalDiskReadKbPS + totalDiskWriteKbPS;
				double totalFirewallCount = nFireElements/count;
				double loggedInUsersAvg = sessionCount/count;
				double vmCountAvg = vmCount/count;
				double memPercAvg = memPerc/count;
				double cpuAvg = cpuUsedPercent/count;
				double hostsAvg = nHosts/count;
				double switchesAvg = switchesTotal/count;
				// Guarded against division by zero; for example, 3 off and 12 on give 0.25, and no
				// on VMs give 0.0.
				double offToOnRatio = totalOnVMs > 0.0 ? totalOffVMs/totalOnVMs : 0.0;
				double onVMsAvg = totalOnVMs/count;
				double allocatedAvg = allocated/count;
			
			// Only these three averages are capped at 100; the others are left unbounded.
			if (freeCpuAvg > 100.0){
				freeCpuAvg = 100.0;
			}
			if (freeMemAvg > 100.0){
				freeMemAvg = 100.0;
			}	
			if (totalFirewallCount > 100.0){
				totalFirewallCount = 100.0;
			}
			

			// The order of the 24 values is fixed for the measure. available and
			// totalAvailableBladesCount are sums, activeMax and procsMax are maxima, and the rest
			// are averages or the ratio.
			ArrayList data = new ArrayList();

			data.add(new Double(available));
			data.add(new Double(freeCpuAvg));
			data.add(new Double(freeMemAvg));			
			data.add(new Double(totalActiveInKbPS));
			data.add(new Double(totalActiveOutKbPS));
			data.add(new Double(totalActiveKbPS));
			data.add(new Double(activeAvg));			
			data.add(new Double(activeMax));			
			data.add(new Double(procsAvg));				
			data.add(new Double(procsMax));						
			data.add(new Double(totalDiskReadKbPS));
			data.add(new Double(totalDiskWriteKbPS));
			data.add(new Double(totalDiskKbPS));
			data.add(new Double(totalFirewallCount));
			data.add(new Double(loggedInUsersAvg));
			data.add(new Double(vmCountAvg));
			data.add(new Double(memPercAvg));
			data.add(new Double(cpuAvg));
			data.add(new Double(hostsAvg));
			data.add(new Double(switchesAvg));
			data.add(new Double(onVMsAvg));
			data.add(new Double(offToOnRatio));
			data.add(new Double(totalAvailableBladesCount));
			data.add(new Double(allocatedAvg));			
			addNewMeasure(key, data);
			}
		}	
		catch (Exception e) {
			// One failing row ends the whole run, so regions not yet processed get no measure.
			logToErrorFile("ERROR","VmgRegionTest",
			EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}	
		
	 }	
}
