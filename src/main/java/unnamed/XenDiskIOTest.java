/*
 * Computes per-disk and total disk I/O measures for a Xen host. The metrics come from the table
 * that collectMetrics leaves in measureListTable under reportingName + ":HostDiskIO", whose keys
 * have the form metric_disk. computeMeasures first regroups those values per disk. It then renames
 * each disk through srUuidHash and emits one ten-value vector per disk, followed by a "Total"
 * vector. -5 marks a metric with no value throughout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XenDiskIOTest extends XenGuestTestBase {
	public XenDiskIOTest(String[] args) {
		super(args);
		setMeasureCount(this.measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hash) {
		try {
			boolean status = collectMetrics();
			if(!status) {
				System.out.println("[XenDiskIOTest] Data is not collected, so return!");
				return;
			}
			Hashtable totalHash = (Hashtable)measureListTable.get(this.reportingName+":HostDiskIO");
			if(totalHash == null || totalHash.size() == 0) {
				return;
			}
			Hashtable totIoHash = null;
			double tot = 0.0;
			double totSpeedRead = 0.0;
			double totSpeedWrite = 0.0;
			double totOperationRead = 0.0;
			double totOperationWrite = 0.0;
			double totOperationTotal = 0.0;
			// These two start at -5 to mean "nothing added yet": the first non-negative disk value
			// replaces them and later ones add, so latencies 2.0 and 3.5 give -5 → 2.0 → 5.5.
			double totLatency = -5;
			double totAvgSectorSize = -5;
			double totInflight = 0.0;
			totIoHash = new Hashtable();
			Enumeration keysEnum = totalHash.keys();
			String computedKey1 = null;
			String computedValue1 = null;
			Double temp = null;
			// keys are "<metric>_<disk>"; regroup the values per disk
			while(keysEnum.hasMoreElements()) {
				Object eleObj =  keysEnum.nextElement();
				if(eleObj == null) {
					continue;
				}
				String ele = ((String)(eleObj)).trim();
				if(ele.length() == 0) {
					continue;
				}
				Double obj = (Double)totalHash.get(ele);
				if(obj == null) {
					continue;
				}
				// Splitting at the last underscore keeps multi-word metric names whole:
				// "io_throughput_read_xvda" yields metric "io_throughput_read" and disk "xvda". A
				// key with no underscore makes substring throw and ends the whole computation in
				// the outer catch.
				int k = ele.lastIndexOf("_");
				computedKey1 = ele.substring(0,k);
				computedValue1 = ele.substring(k+1);
				if(totIoHash.containsKey(computedValue1)) {
					Hashtable retrieve = (Hashtable)totIoHash.get(computedValue1);
					retrieve.put(computedKey1,obj);
					totIoHash.put(computedValue1,retrieve);
				} else {
					Hashtable inter = new Hashtable();
					inter.put(computedKey1,obj);
					totIoHash.put(computedValue1,inter);
				}
			}//end of while

			if(totIoHash == null || totIoHash.size() == 0){
				return;
			}
			// Maps keys beginning with a disk name to the name reported for it; a disk with no
			// matching key keeps its raw name, and when several keys match, the first one the
			// enumeration yields wins.
			Hashtable actDiskMap = (Hashtable)this.srUuidHash.get(this.reportingName);
			if(actDiskMap == null) {
				actDiskMap = new Hashtable();
			}
			Hashtable eachDiskHash = null;
			boolean flag = false;
			Enumeration eachHostEnum = totIoHash.keys();
			while(eachHostEnum.hasMoreElements()) {
				String eachHost = (String)eachHostEnum.nextElement();
				eachDiskHash = (Hashtable)totIoHash.get(eachHost);	
				if(eachDiskHash == null || eachDiskHash.size() == 0) {
					continue;
				}
				Enumeration actEnum = actDiskMap.keys();
				String actSr = null;
				while(actEnum.hasMoreElements()) {
					actSr = (String)actEnum.nextElement();
					if(actSr.startsWith(eachHost)) {
						eachHost = (String)actDiskMap.get(actSr);
						break;
					}
				}
				Double metricValue = (Double)eachDiskHash.get("io_throughput_total");
				// Each lookup gives -5 when the disk has no such metric.
				double totSpeed = fourDigitsLatency(metricValue);

				metricValue = (Double)eachDiskHash.get("io_throughput_read");
				double totSpeedRd = fourDigitsLatency(metricValue);

				metricValue = (Double)eachDiskHash.get("io_throughput_write");
				double totSpeedWt = fourDigitsLatency(metricValue);

				metricValue = (Double)eachDiskHash.get("iops_total");
				double totOperation = fourDigitsLatency(metricValue);

				metricValue = (Double)eachDiskHash.get("iops_read");
				double totOperationRd = fourDigitsLatency(metricValue);

				metricValue = (Double)eachDiskHash.get("iops_write");
				double totOperationWt = fourDigitsLatency(metricValue);

				metricValue = (Double)eachDiskHash.get("iowait");
				double avgIowait = fourDigitsLatency(metricValue);

				metricValue = (Double)eachDiskHash.get("latency");
				double avgLatency = fourDigitsLatency(metricValue);

				metricValue = (Double)eachDiskHash.get("avgqu_sz");
				// Queue size is truncated to a whole number, so 1.8 becomes 1.
				long avgSectorSize = (long)fourDigitsLatency(metricValue);

				metricValue = (Double)eachDiskHash.get("inflight");
				double avgInflight = fourDigitsLatency(metricValue);
				// Iowait is capped at 100, so a reading of 130 is reported as 100.
				if(avgIowait >= 100) {
					avgIowait = 100;
				}
				// Set only once a disk with a non-empty metric table is reached; without one, no
				// "Total" row is added.
				flag = true;
				// Only positive values are summed, so -5 markers and zeros never lower the totals.
				if(totSpeed > 0) {
					tot = tot + totSpeed;
				}
				if(totSpeedRd > 0) {
					totSpeedRead = totSpeedRead + totSpeedRd;
				}
				if(totSpeedWt > 0) {
					totSpeedWrite = totSpeedWrite + totSpeedWt;
				}
				if(totOperation > 0) {
					totOperationTotal = totOperationTotal + totOperation;
				}
				if(totOperationRd > 0) {
					totOperationRead = totOperationRead + totOperationRd;
				}
				if(totOperationWt > 0) {
					totOperationWrite = totOperationWrite + totOperationWt;
				}
				// Latency and queue size also accept zero, unlike the sums above, and use the -5
				// start value to tell the first disk from later ones.
				if(avgLatency >= 0 && totLatency >= 0) {
					totLatency = totLatency + avgLatency;
				} else if(avgLatency >= 0){
					totLatency = avgLatency;
				}
				if(avgSectorSize >= 0 && totAvgSectorSize >= 0) {
					totAvgSectorSize = totAvgSectorSize + avgSectorSize;
				} else if(avgSectorSize >= 0){
					totAvgSectorSize = avgSectorSize;
				}
				if(avgInflight > 0) {
					totInflight = totInflight + avgInflight;
				}
				// The ten values must stay in the order the test's measures are defined, and the
				// "Total" vector below uses the same order.
				ArrayList measureVector = new ArrayList();
				measureVector.add(new Double(totSpeed));
				measureVector.add(new Double(totSpeedRd));
				measureVector.add(new Double(totSpeedWt));
				measureVector.add(new Double(totOperation));
				measureVector.add(new Double(totOperationRd));
				measureVector.add(new Double(totOperationWt));
				measureVector.add(new Double(avgIowait));
				measureVector.add(new Double(avgLatency));
				measureVector.add(new Double(avgSectorSize));
				measureVector.add(new Double(avgInflight));
				addNewMeasure(eachHost,measureVector);
			}
			if(flag) {
				ArrayList measureVector1 = new ArrayList();
				measureVector1.add(new Double(tot));
				measureVector1.add(new Double(totSpeedRead));
				measureVector1.add(new Double(totSpeedWrite));
				measureVector1.add(new Double(totOperationTotal));
				measureVector1.add(new Double(totOperationRead));
				measureVector1.add(new Double(totOperationWrite));
				// Iowait is not aggregated across disks; the total row always reports -5 for it.
				measureVector1.add(new Double(-5.0));
				measureVector1.add(new Double(totLatency));
				measureVector1.add(new Double(totAvgSectorSize));
				measureVector1.add(new Double(totInflight));
				addNewMeasure("Total",measureVector1);
			}
		} catch(Exception ex) {
			System.out.println("[XenDiskIOTest] Exception occured while calling the computeMeasures method "+ex);
			String msg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",this.entity,msg);
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the value unchanged, with no rounding, or -5.0 when the metric is null.
	 */
	private double fourDigitsLatency(Double in) {
		  double latency = -5.0;
		  if(in == null) {
			  return latency;
		  }
		  try {
			  double tempLatency = in.doubleValue();
			  latency = tempLatency;
		  }catch(Exception E){}
		  return latency;
		}//end function
}
