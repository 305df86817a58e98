/*
 * Gathers ECS instance, disk, snapshot and cloud-monitor data for one reporting run and turns it
 * into per-instance and per-region measure rows. computeMeasures resets the shared Hashtable
 * fields and runs the base collection. It then calls getECSInstanceDetails, getDiskDetails,
 * getSnapShotDetails and getCloudMoniterValues in that order, because the later calls read the
 * instance-name and region maps the first one fills. Each instance row is keyed region display
 * name:instance name:instance id, each region row region display name:Summary, and both go to
 * addNewMeasure. Text details for instances and disks are kept apart from the numeric rows, in
 * statusDDHash and diskStateDDHash.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class AlibabaECSTest extends AlibabaCloudTestBase {
	
	/**
	 * Region ids seen among instances, each mapped to itself; filled per instance and emptied at
	 * the start of every run.
	 */
	private Hashtable regionHash = null; 
	/**
	 * Per region display name, the 21-entry running totals built in getECSInstanceDetails, which
	 * computeMeasures later extends to 32 entries.
	 */
	private Hashtable summaryHash = null;
	/**
	 * Instance id to region display name, used by parsingJsonCloudMonitorValues to rebuild the
	 * full instance key from a bare id.
	 */
	private Hashtable regionIdHash = null;
	/**
	 * Per region display name, the two-entry list kept by countInstances: instances seen, then
	 * instances with status code 1.
	 */
	private Hashtable instRegionHash = null;
	/**
	 * Per region display name, [disk count, summed disk size] built by getDiskDetails.
	 */
	private Hashtable summaryDiskHash = null;
	/**
	 * Instance key to a small Hashtable whose entries are named CPUWait, FreeMemoryUtil,
	 * UsedMemoryUtil and Load.
	 */
	private Hashtable cloudMonitorHash = null;
	/**
	 * Instance id to instance name, read by disk and cloud monitor parsing so that their keys
	 * match the instance rows.
	 */
	private Hashtable instanceNameHash = null;
	private Hashtable cloudMeasureHash = null;
	
	/**
	 * Instance key to one ~!~-joined string of twelve descriptive fields for that instance.
	 */
	public Hashtable statusDDHash = null;
	/**
	 * Instance key to a list of ~!~-joined disk detail strings, one string per disk filed under
	 * that key.
	 */
	public Hashtable diskStateDDHash = null;
	
	/**
	 * Endpoint for the instance listing, disk, snapshot and per-instance monitor requests;
	 * parameters travel in a Hashtable to getQueryUrl or getCommandOutput.
	 */
	private String serviceUrl = "https://ecs.aliyuncs.com/?";
	/**
	 * Endpoint used only for the DescribeMetricLast requests in getCloudMoniterValues.
	 */
	private String cmsServiceUrl = "https://metrics.aliyuncs.com/?";
	
	public AlibabaECSTest(String args[]) {
		super(args);
		this.setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
    }
	
	/**
	 * Empties every map after a run. The maps are created only in computeMeasures, so this expects
	 * computeMeasures to have run at least once; otherwise clear() would be called on null.
	 */
	@Override
	public void freeTest() {
		
		regionHash.clear();
		statusDDHash.clear();
		summaryHash.clear();
		instanceNameHash.clear();
		instRegionHash.clear();
		diskStateDDHash.clear();
		summaryDiskHash.clear();
		cloudMonitorHash.clear();
		regionIdHash.clear();
		cloudMeasureHash.clear();
 	}
	
	/**
	 * Builds all measure rows for one run. Each map is reused and cleared first, so no value
	 * carries over from the previous run. Collection then fills the maps, after which instance
	 * rows and region summary rows are completed and registered. Any exception is printed and ends
	 * the run, but rows already passed to addNewMeasure stay.
	 */
	@Override
	public void computeMeasures(Hashtable measures) {
		
		// Clearing an existing map instead of reallocating it keeps the public maps the same
		// objects from one run to the next.
		if(statusDDHash == null)
			statusDDHash = new Hashtable();
		else
			statusDDHash.clear();
		
		if(summaryHash == null)
			summaryHash = new Hashtable();
		else
			summaryHash.clear();
		
		if(instanceNameHash == null)
			instanceNameHash = new Hashtable();
		else
			instanceNameHash.clear();
		
		if(instRegionHash == null)
			instRegionHash = new Hashtable();
		else
			instRegionHash.clear();
		
		if(diskStateDDHash == null)
			diskStateDDHash = new Hashtable();
		else
			diskStateDDHash.clear();
		
		if(summaryDiskHash == null)
			summaryDiskHash = new Hashtable();
		else
			summaryDiskHash.clear();
		
		if(cloudMonitorHash == null)
			cloudMonitorHash = new Hashtable();
		else
			cloudMonitorHash.clear();
		
		if(regionHash == null)
			regionHash = new Hashtable();
		else
			regionHash.clear();
		
		if(regionIdHash == null)
			regionIdHash = new Hashtable();
		else
			regionIdHash.clear();
		
		if(cloudMeasureHash == null)
			cloudMeasureHash = new Hashtable();
		else
			cloudMeasureHash.clear();
		
		try {
			// A false result from the base collection ends the run before any ECS request is made.
			if(!this.collectMeasures()) {
				return;
			}

			this.collectECSMeasures();

			// The instance listing comes from measureHashTable, so an empty table leaves nothing
			// to build rows from.
			if(this.measureHashTable == null || this.measureHashTable.size() == 0) {
				System.err.println("[AlibabaECSTest] reportingName : " + reportingName + " measureHashTable is empty so test is not running !!!");
				return;
			}
			
			// The raw listing is stored under ECSInstanceOutput:<reportingName>. A missing entry
			// arrives as null, and getECSInstanceDetails then returns an empty map, which stops
			// the run just below.
			Hashtable ecsInstanceHash = (Hashtable) this.measureHashTable.get("ECSInstanceOutput:" + reportingName);
			Hashtable pingHash = this.getECSInstanceDetails(ecsInstanceHash);
			if(pingHash == null || pingHash.size() == 0) {
				System.err.println("[AlibabaECSTest] reportingName : " + reportingName + " There is no ECS instance are available so test is not running !!!");
				return;
			}
			
			// These three calls rely on getECSInstanceDetails having run first: disk and cloud
			// monitor parsing look up instanceNameHash and regionIdHash to rebuild the same
			// instance keys.
			Hashtable diskHash = this.getDiskDetails();
			Hashtable snapShotHash = this.getSnapShotDetails();
			// Its results land in the cloudMonitorHash field rather than in a return value.
			this.getCloudMoniterValues();
			
			// Creating new measure hash table for each ping info...
			String pingInfo = null;
			ArrayList pingList = null;
			
			// Hashtable key order is unspecified, so instance rows are added in no particular
			// order.
			Enumeration pingInfos = pingHash.keys();
			while(pingInfos.hasMoreElements()) {
				pingInfo = (String)pingInfos.nextElement();
				if(pingInfo == null || pingInfo.trim().length() == 0) {
					continue;
				}
				pingInfo = pingInfo.trim();
				pingList = (ArrayList)pingHash.get(pingInfo);
				// Every list getECSInstanceDetails builds has 24 entries, so the columns appended
				// below always start at index 24; shorter lists are skipped.
				if(pingList == null || pingList.size() < 24) {
					continue;
				}

				// Disk count and disk size of the instance
				if(diskHash != null) {
					ArrayList diskList = (ArrayList)diskHash.get(pingInfo); 
					if(diskList != null && diskList.size() >= 2) {
						double diskSize = ((Double)diskList.get(0)).doubleValue();
						double diskAllocation = ((Double)diskList.get(1)).doubleValue();
						
						pingList.add(diskSize);
						pingList.add(diskAllocation);
					}else {
						pingList.add(0.0);
						pingList.add(0.0);
					}
				}
				
				// cloudMonitorHash is created at the start of the run, so four columns at indices
				// 26 to 29 are always added, and -5 marks a metric with no data point for this
				// instance.
				if(cloudMonitorHash != null) {
					Hashtable cloudHash = (Hashtable)cloudMonitorHash.get(pingInfo);
					if(cloudHash != null && cloudHash.size() != 0) {
						Double cpuWait = (Double) cloudHash.get("CPUWait");
						Double freeMem = (Double) cloudHash.get("FreeMemoryUtil");
						Double usedMem = (Double) cloudHash.get("UsedMemoryUtil");
						Double loadAvg = (Double) cloudHash.get("Load");
						
						// Metrics missing from cloud monitor are reported as -5
						if(cpuWait == null)
							cpuWait = new Double(-5.0);
						if(freeMem == null)
							freeMem = new Double(-5.0);
						if(usedMem == null)
							usedMem = new Double(-5.0);
						if(loadAvg == null)
							loadAvg = new Double(-5.0);
						
						pingList.add(cpuWait);
						pingList.add(freeMem);
						pingList.add(usedMem);
						pingList.add(loadAvg);
					} else {
						pingList.add(-5D);
						pingList.add(-5D);
						pingList.add(-5D);
						pingList.add(-5D);
					}
				}
				// Two more -5 columns bring every instance row to 32 entries: 24 + 2 + 4 + 2.
				pingList.add(-5D);
				pingList.add(-5D);
				
				if (isDebugOn) { 
					System.out.println("[AlibabaECSTest] reportingName : " + reportingName + " info : " + pingInfo+ " measureList : "+pingList); 
				}
				
				// The three-part key is what links this row to the disk, cloud monitor and detail
				// maps filled earlier.
				this.addNewMeasure(pingInfo, pingList);
			}
			
			// Region rows come only from summaryHash, which has an entry for each region display
			// name with at least one instance; a region holding only disks or snapshots gets no
			// row.
			if(summaryHash != null && summaryHash.size() > 0) {
				Enumeration enu = summaryHash.keys();
				while(enu.hasMoreElements()) {
					ArrayList regionList = null;
					ArrayList summaryDisk = null;
					ArrayList snapShot = null;
					
					double totalAllocatedInstance = 0.0;
					double totalRunningInstance = 0.0;
					double totalFreeInstance = 0.0;
					double diskCount = 0.0;
					double diskSize = 0.0;
					double snapshotCount = 0.0; 
					double snapshotSize = 0.0;
					String regionName = (String)enu.nextElement();
					if(regionName == null || regionName.trim().length() == 0) {
						continue;
					}
					
					ArrayList regionRawList = (ArrayList)summaryHash.get(regionName);
					// Each summary list is built with exactly 21 entries; the 11 appended below
					// bring it to 32.
					if(regionRawList == null || regionRawList.size() < 21) {
						continue;
					}
					
					if(instRegionHash != null && instRegionHash.containsKey(regionName)) {
						regionList = (ArrayList)instRegionHash.get(regionName);
						if(regionList != null && regionList.size() >= 2) {
							totalAllocatedInstance = ((Double)regionList.get(0)).doubleValue();
							totalRunningInstance = ((Double)regionList.get(1)).doubleValue();
							
							// Index 1 of the countInstances list counts instances with status code
							// 1, so free is all instances minus those; for example 5 instances
							// with 3 running gives 2.
							totalFreeInstance = totalAllocatedInstance - totalRunningInstance;
						}
					}
					
					if(summaryDiskHash != null && summaryDiskHash.containsKey(regionName)) {
						summaryDisk = (ArrayList)summaryDiskHash.get(regionName);
						if(summaryDisk != null && summaryDisk.size() >= 2) {
							diskCount = ((Double)summaryDisk.get(0)).doubleValue();
							diskSize = ((Double)summaryDisk.get(1)).doubleValue();
						}
					}
					
					if(snapShotHash != null && snapShotHash.containsKey(regionName)) {
						snapShot = (ArrayList)snapShotHash.get(regionName);
						if(snapShot != null && snapShot.size() >= 2) {
							snapshotCount = ((Double)snapShot.get(0)).doubleValue();
							snapshotSize = ((Double)snapShot.get(1)).doubleValue();
						}
					}
					
					// Appended after index 20: allocated, running, free, disk count, disk size,
					// four -5 placeholders, then snapshot count and snapshot size, with zeros
					// where a map had no entry for the region.
					regionRawList.add(new Double(totalAllocatedInstance));
					regionRawList.add(new Double(totalRunningInstance));
					regionRawList.add(new Double(totalFreeInstance));
					regionRawList.add(new Double(diskCount));
					regionRawList.add(new Double(diskSize));
					
					regionRawList.add(new Double(-5.0));
					regionRawList.add(new Double(-5.0));
					regionRawList.add(new Double(-5.0));
					regionRawList.add(new Double(-5.0));
					
					regionRawList.add(new Double(snapshotCount));
					regionRawList.add(new Double(snapshotSize));
					
					if (isDebugOn) {
						System.out.println("[AlibabaECSTest] reportingName : "+this.reportingName+" rinfo : "+regionName +":Summary summaryList : "+regionRawList); 
					}
					// The :Summary suffix keeps region keys apart from the three-part instance
					// keys.
					this.addNewMeasure(regionName +":Summary", regionRawList);
				}
			}
		} catch(Exception e) {
			// An exception here stops the remaining rows; rows already added are kept.
			e.printStackTrace();
		}
	}
	
	// Collects the details and monitoring data of every ECS instance, keyed by region:name:id
	private Hashtable getECSInstanceDetails(Hashtable ecsInstanceOutput) {
		// Maps instance key to a 24-entry list. As side effects it fills regionIdHash, regionHash,
		// instanceNameHash, statusDDHash and summaryHash, and instRegionHash through
		// countInstances. Null or empty input gives an empty map.
		Hashtable result = new Hashtable();
		
		try {
			
			if(ecsInstanceOutput == null || ecsInstanceOutput.size() == 0) {
				return result;
			}
			
			Enumeration keys = ecsInstanceOutput.keys();
			while(keys.hasMoreElements()) {
				// Each value is a JSON response string. Entries that do not parse, report
				// TotalCount 0 or lack Instances.Instance are skipped.
				String key = (String)keys.nextElement();
				String values = (String)ecsInstanceOutput.get(key);
				
				JsonObject ecsInstanceOutputValue = this.getParsedJsonObject(values);
				if(ecsInstanceOutputValue == null) {
					continue;
				}
				
				int totalCount = 0;
				
				if(ecsInstanceOutputValue.has("TotalCount"))
					totalCount = Integer.parseInt(replace(ecsInstanceOutputValue.get("TotalCount").toString(), "\"", ""));
				
				if(totalCount == 0)
					continue;
				
				if(ecsInstanceOutputValue.has("Instances")) {
					JsonObject instances = (JsonObject) ecsInstanceOutputValue.get("Instances");
					if(!instances.has("Instance")) {
						continue;
					}
					
					JsonArray instance = (JsonArray) instances.get("Instance");
					if(instance == null || instance.size() == 0) {
						continue;
					}
					
					JsonObject instancesDetails = null;
					
					// One parameter map serves every instance in this response;
					// getInstanceMonitorData overwrites RegionId, StartTime, EndTime and
					// InstanceId on each call.
					Hashtable metricsParam = new Hashtable();
					metricsParam.put("Action", "DescribeInstanceMonitorData");
					metricsParam.put("Version", "2014-05-26");  

					ArrayList monitorList = null;
					
					int count = instance.size();
					for(int i=0; i<count; i++) {
						String localName = "";
						String instName = "";
						String instanceId = "";
						String status = "";
						String creationTime = "";
						String instanceType = "";
						String description = "";
						String OSType = "";
						String regionLocation = "";
						String zoneId = "";
						String imageId = "";
						String networkType = "";
						String publicIpAddress = "";
						String privateIpAddress = "";
						String vpc = "";
						String vSwith = "";
						String securityGroupId = "";
						String cpuSize = "";
						String memorySize = "";
						String bandWidthIn = "";
						String bandWidthOut = "";
						String zoneStr = "";
						
						// -5 is the value kept when a field is absent. The status code stays -5
						// for an empty or unrecognised status.
						double cpuUsageInNumeric = -5.00;	// Status code
						double cpuCount = -5.00;
						double totalMemorySize = -5.00;
						// Bandwidth and monitor values start at 0 rather than -5, so an instance
						// without monitor data adds zeros to the region sums.
						double totalBandWidth = 0.00;
						double normalBandWidthIn = 0.00;
						double normalBandWidthOut = 0.00;
						
						// Monitor data
						double avgCpu = 0.00;
						double intraNetRx = 0.00;
						double intraNetTx = 0.00;
						double intraNetBw = 0.00;
						double interNetBw = 0.00;
						double interNetRx = 0.00;
						double interNetTx = 0.00;
						double iopsRead = 0.00;
						double iopsWrite = 0.00;
						double bpsRead = 0.00;
						double bpsWrite = 0.00;
						double creditUsage = 0.00;
						double creditBalance = 0.00;
						double totalIops = 0.00;
						double totalBps = 0.00;
						
						// Each field is copied only when present; otherwise its empty default goes
						// into the detail string.
						instancesDetails = (JsonObject)instance.get(i);
						
						if(instancesDetails.has("InstanceId"))
							instanceId = replace(instancesDetails.get("InstanceId").toString(), "\"", "");
						
						if(instancesDetails.has("InstanceName"))
							instName = replace(instancesDetails.get("InstanceName").toString(), "\"", "");
						
						if(instancesDetails.has("Status"))
							status = replace(instancesDetails.get("Status").toString(), "\"", "");
						
						if(instancesDetails.has("Description"))
							description = replace(instancesDetails.get("Description").toString(), "\"", "");
						
						if(instancesDetails.has("ImageId"))
							imageId = replace(instancesDetails.get("ImageId").toString(), "\"", "");
						
						if(instancesDetails.has("OSType"))
							OSType = replace(instancesDetails.get("OSType").toString(), "\"", "");
						
						if(instancesDetails.has("RegionId"))
							regionLocation = replace(instancesDetails.get("RegionId").toString(), "\"", "");
						
						if(instancesDetails.has("ZoneId"))
							zoneId = replace(instancesDetails.get("ZoneId").toString(), "\"", "");
						
						if(instancesDetails.has("InstanceType"))
							instanceType = replace(instancesDetails.get("InstanceType").toString(), "\"", "");
						
						if(instancesDetails.has("CreationTime"))
							creationTime = replace(instancesDetails.get("CreationTime").toString(), "\"", "");
						
						if(instancesDetails.has("InstanceNetworkType"))
							networkType = replace(instancesDetails.get("InstanceNetworkType").toString(), "\"", "");
						
						if(instancesDetails.has("Cpu"))
							cpuSize = replace(instancesDetails.get("Cpu").toString(), "\"", "");
						
						if(instancesDetails.has("Memory"))
							memorySize = replace(instancesDetails.get("Memory").toString(), "\"", "");
						
						if(instancesDetails.has("InternetMaxBandwidthIn"))
							bandWidthIn = replace(instancesDetails.get("InternetMaxBandwidthIn").toString(), "\"", "");
						
						if(instancesDetails.has("InternetMaxBandwidthOut"))
							bandWidthOut = replace(instancesDetails.get("InternetMaxBandwidthOut").toString(), "\"", "");
						
						// Only the first security group id, the first public IP and the first
						// private IP are kept.
						if(instancesDetails.has("SecurityGroupIds")) {
							JsonObject groupId = (JsonObject) instancesDetails.get("SecurityGroupIds");
							if(groupId.has("SecurityGroupIds")) {
								JsonArray arrayList = (JsonArray) groupId.get("SecurityGroupIds");
								if(arrayList != null && arrayList.size() > 0) {
									securityGroupId = arrayList.get(0).getAsString();
								}
							}
						}
						
						if(instancesDetails.has("PublicIpAddress")) {
							JsonObject publicInfo = (JsonObject) instancesDetails.get("PublicIpAddress");
							if(publicInfo.has("IpAddress")) {
								JsonArray publicIp = (JsonArray) publicInfo.get("IpAddress");
								if(publicIp != null && publicIp.size() > 0) {
									publicIpAddress = publicIp.get(0).getAsString();
								}
							}
						}
						
						if(instancesDetails.has("VpcAttributes")) {
							JsonObject vpcAttributes = (JsonObject) instancesDetails.get("VpcAttributes");
							if(vpcAttributes.has("VpcId"))
								vpc = replace(vpcAttributes.get("VpcId").toString(), "\"", "");

							if(vpcAttributes.has("VSwitchId")) 
								vSwith = replace(vpcAttributes.get("VSwitchId").toString(), "\"", "");
							
							if(vpcAttributes.has("PrivateIpAddress")) {
								JsonObject privateVpcAttributes = (JsonObject) vpcAttributes.get("PrivateIpAddress");
								if(privateVpcAttributes.has("IpAddress")) {
									JsonArray privateIp = (JsonArray) privateVpcAttributes.get("IpAddress");
									if(privateIp != null && privateIp.size() > 0) {
										privateIpAddress = privateIp.get(0).getAsString();
									}
								}
							}
						}

						// Region display name
						if(regionNameHash != null) {
							// An unknown RegionId yields a null display name, which appears as the
							// text null inside the key.
							localName = (String)regionNameHash.get(regionLocation);
						}
						 
						// Zone display name
						if(zoneNameHash != null) {
							zoneStr = (String)zoneNameHash.get(zoneId);
						}
						
						// Unique key
						info = localName+":"+instName+":"+instanceId;
		
						// Status details
						String combinedDetails = creationTime + "~!~" + instanceType + "~!~" + description + "~!~" + OSType
								+ "~!~" + zoneStr + "~!~" + imageId + "~!~" + networkType + "~!~" + publicIpAddress + "~!~" + 
								privateIpAddress + "~!~" + vpc + "~!~" + vSwith + "~!~" + securityGroupId;
						
						// Status text maps case-insensitively to the codes 1 to 11; the empty
						// branch leaves the -5 default.
						if(status == null || status.trim().length() <= 0) {
							
						} else if(status.equalsIgnoreCase("Running")) {
							cpuUsageInNumeric = 1;
						} else if(status.equalsIgnoreCase("Preparing")) {
							cpuUsageInNumeric = 2;
						} else if(status.equalsIgnoreCase("Starting")) { 
							cpuUsageInNumeric = 3;
						} else if(status.equalsIgnoreCase("Expiring")) {
							cpuUsageInNumeric = 4;
						} else if(status.equalsIgnoreCase("Stopping")) { 
							cpuUsageInNumeric = 5;
						} else if(status.equalsIgnoreCase("Stopped")) { 
							cpuUsageInNumeric = 6;
						} else if(status.equalsIgnoreCase("Expired")) { 
							cpuUsageInNumeric = 7;
						} else if(status.equalsIgnoreCase("Expired and Being Recycled")) {
							cpuUsageInNumeric = 8;
						} else if(status.equalsIgnoreCase("Overdue and Being Recycled")) {
							cpuUsageInNumeric = 9;
						} else if(status.equalsIgnoreCase("Locked")) {
							cpuUsageInNumeric = 10;
						} else if(status.equalsIgnoreCase("Release pending")) {
							cpuUsageInNumeric = 11;
						}

						// Called for every instance whatever its status, so the region's allocated
						// count includes stopped and expired instances; only code 1 adds to the
						// second count.
						countInstances(localName, cpuUsageInNumeric);
						
						// CPU count, memory size
						if(cpuSize != null && cpuSize.trim().length() > 0) {
							// CPU and memory stay at -5 when the listing omits them.
							cpuCount = EgLangInfo.getDoubleValue(cpuSize.trim()); 
						}
						
						if(memorySize != null && memorySize.trim().length() > 0) {
							totalMemorySize = EgLangInfo.getDoubleValue(memorySize.trim());
						}
						
						// Total bandwidth, Normal Bandwidth In, Normal Bandwidth Out
						if(bandWidthIn != null && bandWidthIn.trim().length() > 0) {
							// Positive values are divided by 8192; for example 16384 becomes 2.0.
							// Zero or negative values leave 0.
							double inBandwidth = EgLangInfo.getDoubleValue(bandWidthIn.trim());  // Normal Bandwidth In
							if(inBandwidth > 0)
								normalBandWidthIn = inBandwidth/8192;
						}
						
						if(bandWidthOut != null && bandWidthOut.trim().length() > 0) {
							double outBandwidth = EgLangInfo.getDoubleValue(bandWidthOut.trim());  // Normal Bandwidth Out
							if(outBandwidth > 0)
								normalBandWidthOut = outBandwidth/8192;
						}
						
						// The total is set only when both directions are positive; for example in
						// 2.0 and out 0 leaves the total at 0.
						if(normalBandWidthIn > 0 && normalBandWidthOut > 0)
							totalBandWidth = normalBandWidthIn + normalBandWidthOut;
						
						// Fewer than 13 values, including the empty list returned on any failure,
						// leaves every monitor figure at 0.
						monitorList = this.getInstanceMonitorData(regionLocation, instanceId, metricsParam);
						if(monitorList != null && monitorList.size() >= 13) {
							// CPU, IntranetRX, IntranetTX, IntranetBandwidth, InternetBandwidth, InternetRX, InternetTX,
							// IOPSRead, IOPSWrite, BPSRead, BPSWrite, CPUCreditUsage, CPUCreditBalance
							avgCpu = ((Double)monitorList.get(0)).doubleValue();
							intraNetRx = ((Double)monitorList.get(1)).doubleValue();
							intraNetTx = ((Double)monitorList.get(2)).doubleValue();
							intraNetBw = ((Double)monitorList.get(3)).doubleValue();
							interNetBw = ((Double)monitorList.get(4)).doubleValue();
							interNetRx = ((Double)monitorList.get(5)).doubleValue();
							interNetTx = ((Double)monitorList.get(6)).doubleValue();
							iopsRead = ((Double)monitorList.get(7)).doubleValue();
							iopsWrite = ((Double)monitorList.get(8)).doubleValue();
							bpsRead = ((Double)monitorList.get(9)).doubleValue();
							bpsWrite = ((Double)monitorList.get(10)).doubleValue();
							creditUsage = ((Double)monitorList.get(11)).doubleValue();
							creditBalance = ((Double)monitorList.get(12)).doubleValue();
							
							// For example read 40 and write 10 give a total of 50.
							totalIops = iopsRead + iopsWrite;
							totalBps = bpsRead + bpsWrite;
						}
						
						// Fixed 24-entry layout: status code, CPU count, memory, total/in/out
						// bandwidth, average CPU, six network figures, total/read/write IOPS,
						// total/read/write BPS, credit usage, credit balance, and three -5
						// placeholders. computeMeasures depends on this length.
						monitorList = new ArrayList();
						monitorList.add(new Double(cpuUsageInNumeric));
						monitorList.add(new Double(cpuCount));
						monitorList.add(new Double(totalMemorySize)); 
						monitorList.add(new Double(totalBandWidth));
						monitorList.add(new Double(normalBandWidthIn));
						monitorList.add(new Double(normalBandWidthOut));
						monitorList.add(new Double(avgCpu));
						monitorList.add(new Double(intraNetRx));
						monitorList.add(new Double(intraNetTx));
						monitorList.add(new Double(intraNetBw));
						monitorList.add(new Double(interNetBw));
						monitorList.add(new Double(interNetRx));
						monitorList.add(new Double(interNetTx));
						monitorList.add(new Double(totalIops));
						monitorList.add(new Double(iopsRead));
						monitorList.add(new Double(iopsWrite));
						monitorList.add(new Double(totalBps));
						monitorList.add(new Double(bpsRead));
						monitorList.add(new Double(bpsWrite));
						monitorList.add(new Double(creditUsage));
						monitorList.add(new Double(creditBalance));
						monitorList.add(new Double(-5D));
						monitorList.add(new Double(-5D));
						monitorList.add(new Double(-5D));
						
						result.put(info, monitorList);

						// Hashtable rejects null keys and values, so this put throws when RegionId
						// is missing from regionNameHash; the outer catch then stops processing
						// the remaining instances.
						regionIdHash.put(instanceId, localName);
						regionHash.put(regionLocation, regionLocation);
						instanceNameHash.put(instanceId, instName);
						
						statusDDHash.put(info, combinedDetails);
						
						// summaryHash indices 1 to 20 are running sums of the same indices in each
						// instance list, and index 0 holds -5 in place of a status sum. For
						// example, two instances with 2 and 4 CPUs give 6 at index 1.
						if(summaryHash != null) {
							ArrayList pingSummaryList = (ArrayList)summaryHash.get(localName);
							double totalCpuCount = cpuCount;
							double totalMemory = totalMemorySize;
							double totalBandwidthSum = totalBandWidth;
							double totalBandwidthIn = normalBandWidthIn;
							double totalBandwidthOut = normalBandWidthOut;
							double totalCpuUsage = avgCpu;
							double totalIntraNetRx = intraNetRx;
							double totalIntraNetTx = intraNetTx;
							double totalIntraNetBw = intraNetBw;
							double totalInterNetBw = interNetBw;
							double totalInterNetRx = interNetRx;
							double totalInterNetTx = interNetTx;
							double totalIopsSum = totalIops;
							double totalIopsRead = iopsRead;
							double totalIopsWrite = iopsWrite;
							double totalBpsSum = totalBps;
							double totalBpsRead = bpsRead;
							double totalBpsWrite = bpsWrite;
							double totalCreditUsage = creditUsage;
							double totalCreditBalance = creditBalance;
							
							if(pingSummaryList != null) {
								totalCpuCount += ((Double) pingSummaryList.get(1)).doubleValue();
								totalMemory += ((Double) pingSummaryList.get(2)).doubleValue();
								totalBandwidthSum += ((Double) pingSummaryList.get(3)).doubleValue();
								totalBandwidthIn += ((Double) pingSummaryList.get(4)).doubleValue();
								totalBandwidthOut += ((Double) pingSummaryList.get(5)).doubleValue();
								totalCpuUsage += ((Double) pingSummaryList.get(6)).doubleValue();
								totalIntraNetRx += ((Double) pingSummaryList.get(7)).doubleValue();
								totalIntraNetTx += ((Double) pingSummaryList.get(8)).doubleValue();
								totalIntraNetBw += ((Double) pingSummaryList.get(9)).doubleValue();
								totalInterNetBw += ((Double) pingSummaryList.get(10)).doubleValue();
								totalInterNetRx += ((Double) pingSummaryList.get(11)).doubleValue();
								totalInterNetTx += ((Double) pingSummaryList.get(12)).doubleValue();
								totalIopsSum += ((Double) pingSummaryList.get(13)).doubleValue();
								totalIopsRead += ((Double) pingSummaryList.get(14)).doubleValue();
								totalIopsWrite += ((Double) pingSummaryList.get(15)).doubleValue();
								totalBpsSum += ((Double) pingSummaryList.get(16)).doubleValue();
								totalBpsRead += ((Double) pingSummaryList.get(17)).doubleValue();
								totalBpsWrite += ((Double) pingSummaryList.get(18)).doubleValue();
								totalCreditUsage += ((Double) pingSummaryList.get(19)).doubleValue();
								totalCreditBalance += ((Double) pingSummaryList.get(20)).doubleValue();
							}
							
							// A fresh list replaces the old entry every time, so the stored list
							// always has exactly 21 entries.
							ArrayList summaryList = new ArrayList();
							summaryList.add(new Double(-5));
							summaryList.add(new Double(totalCpuCount));
							summaryList.add(new Double(totalMemory));
							summaryList.add(new Double(totalBandwidthSum));
							summaryList.add(new Double(totalBandwidthIn));
							summaryList.add(new Double(totalBandwidthOut));
							summaryList.add(new Double(totalCpuUsage));
							summaryList.add(new Double(totalIntraNetRx));
							summaryList.add(new Double(totalIntraNetTx));
							summaryList.add(new Double(totalIntraNetBw));
							summaryList.add(new Double(totalInterNetBw));
							summaryList.add(new Double(totalInterNetRx));
							summaryList.add(new Double(totalInterNetTx));
							summaryList.add(new Double(totalIopsSum));
							summaryList.add(new Double(totalIopsRead));
							summaryList.add(new Double(totalIopsWrite));
							summaryList.add(new Double(totalBpsSum));
							summaryList.add(new Double(totalBpsRead));
							summaryList.add(new Double(totalBpsWrite));
							summaryList.add(new Double(totalCreditUsage));
							summaryList.add(new Double(totalCreditBalance));
							
							summaryHash.put(localName, summaryList);
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Queries DescribeInstanceMonitorData for one instance over the five minutes ending now. It
	 * returns the 13 averages from parsingJsonInstanceMetricsValues, or an empty list on failure.
	 */
	private ArrayList getInstanceMonitorData(String region, String instanceId, Hashtable metricsParam) {
		String monitorData = "";
		ArrayList result = new ArrayList();
		
		try {
			String startTime = "";
			String endTime = "";
			
			// Query window: the last five minutes, in UTC
			try {
				long time = System.currentTimeMillis();
				// 5 * 60 * 1000 = 300000 ms, the five-minute span.
				long beforeTime = time - (5 * 60 * 1000);
				
				// Both bounds use the same UTC pattern. If formatting fails, the bounds stay empty
				// and the request is still sent.
				SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				sf1.setTimeZone(TimeZone.getTimeZone("UTC"));
				
				Date end = new Date(time);
				endTime = sf1.format(end);
				
				SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				sf2.setTimeZone(TimeZone.getTimeZone("UTC"));
				
				Date start = new Date(beforeTime);
				startTime = sf2.format(start);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			// These keys are written into the caller's map, so they are replaced for every
			// instance the caller loops over.
			metricsParam.put("RegionId", region);
			metricsParam.put("StartTime", startTime);
			metricsParam.put("EndTime", endTime);
			metricsParam.put("InstanceId", instanceId);
			
			monitorData = this.getQueryUrl(this.serviceUrl, metricsParam);
			result = parsingJsonInstanceMetricsValues(monitorData);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Averages each of 13 metrics over all points in MonitorData.InstanceMonitorData. It returns
	 * an empty list when the response does not parse or has no points; otherwise it returns
	 * exactly 13 values, in the order getECSInstanceDetails reads them.
	 */
	private ArrayList parsingJsonInstanceMetricsValues(String cmdOutput) {
		JsonObject ecsInstanceOutputValue = null;
		ArrayList monitorList = new ArrayList();
		
		try {
			
			ecsInstanceOutputValue = this.getParsedJsonObject(cmdOutput);
			
			if(ecsInstanceOutputValue == null) {
				return monitorList;
			}
			
			if(!ecsInstanceOutputValue.has("MonitorData")) {
				return monitorList;
			}
			
			JsonObject monitorData = (JsonObject) ecsInstanceOutputValue.get("MonitorData");
			if(!monitorData.has("InstanceMonitorData")) {
				return monitorList;
			}
			
			JsonArray monitorDataList = (JsonArray) monitorData.get("InstanceMonitorData");
			if(monitorDataList == null || monitorDataList.size() == 0) {
				return monitorList;
			}

			// All records
			String cpu = "";
			String intraNetRx = "";
			String intraNetTx = "";
			String intraNetBandwidth = "";
			String interNetBandwidth = "";
			String interNetRx = "";
			String interNetTx = "";
			String ioRead = "";
			String ioWrite = "";
			String bpsRead = "";
			String bpsWrite = "";
			String creditUsage = "";
			String creditBalance = "";
			
			double cpuInValue = 0;
			double intraNetRxValue = 0;
			double intraNetTxValue = 0;
			double intraNetBandwidthValue = 0;
			double interNetBandwidthValue = 0;
			double interNetRxValue = 0;
			double interNetTxValue = 0;
			double ioReadValue = 0;
			double ioWriteValue = 0;
			double bpsReadValue  = 0;
			double bpsWriteValue = 0;
			double creditUsageValue = 0;
			double creditBalanceValue = 0;
			
			double totalCpuInValue = 0.00;
			double totalIntraNetRxValue = 0.00;
			double totalIntraNetTxValue = 0.00;
			double totalIntraNetBandwidthValue = 0.00;
			double totalInterNetBandwidthValue = 0.00;
			double totalInterNetRxValue = 0.00;
			double totalInterNetTxValue = 0.00;
			double totalIoReadValue = 0.00;
			double totalIoWriteValue = 0.00;
			double totalBpsReadValue  = 0.00;
			double totalBpsWriteValue = 0.00;
			double totalCreditUsageValue = 0.00;
			double totalCreditBalanceValue = 0.00;
			
			JsonObject monitorDataValues = null;
			int count = monitorDataList.size();
			for(int i=0; i<count; i++) {
				// All records
				cpu = "";
				intraNetRx = "";
				intraNetTx = "";
				intraNetBandwidth = "";
				interNetBandwidth = "";
				interNetRx = "";
				interNetTx = "";
				ioRead = "";
				ioWrite = "";
				bpsRead = "";
				bpsWrite = "";
				creditUsage = "";
				creditBalance = "";

				monitorDataValues = (JsonObject)monitorDataList.get(i);
				
				if(monitorDataValues.has("CPU"))
				cpu = replace(monitorDataValues.get("CPU").toString(), "\"", "");
				
				if(monitorDataValues.has("IntranetRX"))
				intraNetRx = replace(monitorDataValues.get("IntranetRX").toString(), "\"", "");
				
				if(monitorDataValues.has("IntranetTX"))
				intraNetTx = replace(monitorDataValues.get("IntranetTX").toString(), "\"", "");
				
				if(monitorDataValues.has("IntranetBandwidth"))
					intraNetBandwidth = replace(monitorDataValues.get("IntranetBandwidth").toString(), "\"", "");
				
				if(monitorDataValues.has("InternetBandwidth"))
					interNetBandwidth = replace(monitorDataValues.get("InternetBandwidth").toString(), "\"", "");
				
				if(monitorDataValues.has("InternetRX"))
				interNetRx = replace(monitorDataValues.get("InternetRX").toString(), "\"", "");
				
				if(monitorDataValues.has("InternetTX"))
				interNetTx = replace(monitorDataValues.get("InternetTX").toString(), "\"", "");
				
				if(monitorDataValues.has("IOPSRead"))
				ioRead = replace(monitorDataValues.get("IOPSRead").toString(), "\"", "");
				
				if(monitorDataValues.has("IOPSWrite"))
				ioWrite = replace(monitorDataValues.get("IOPSWrite").toString(), "\"", "");
				
				if(monitorDataValues.has("BPSRead"))
				bpsRead = replace(monitorDataValues.get("BPSRead").toString(), "\"", "");
				
				if(monitorDataValues.has("BPSWrite"))
				bpsWrite  = replace(monitorDataValues.get("BPSWrite").toString(), "\"", "");
				
				if(monitorDataValues.has("CPUCreditUsage"))
				creditUsage = replace(monitorDataValues.get("CPUCreditUsage").toString(), "\"", "");
				
				if(monitorDataValues.has("CPUCreditBalance"))
				creditBalance = replace(monitorDataValues.get("CPUCreditBalance").toString(), "\"", "");
				
				// Every extracted text goes through getDoubleValue before it is added to the
				// running totals.
				cpuInValue = getDoubleValue(cpu);
				intraNetRxValue = getDoubleValue(intraNetRx);
				intraNetTxValue = getDoubleValue(intraNetTx);
				intraNetBandwidthValue = getDoubleValue(intraNetBandwidth);
				interNetBandwidthValue = getDoubleValue(interNetBandwidth);
				interNetRxValue = getDoubleValue(interNetRx);
				interNetTxValue = getDoubleValue(interNetTx);
				ioReadValue = getDoubleValue(ioRead);
				ioWriteValue = getDoubleValue(ioWrite);
				bpsReadValue = getDoubleValue(bpsRead);
				bpsWriteValue = getDoubleValue(bpsWrite);
				creditUsageValue = getDoubleValue(creditUsage);
				creditBalanceValue = getDoubleValue(creditBalance);
				

				totalCpuInValue += cpuInValue;
				totalIntraNetRxValue += intraNetRxValue;
				totalIntraNetTxValue += intraNetTxValue;
				totalIntraNetBandwidthValue += intraNetBandwidthValue;
				totalInterNetBandwidthValue += interNetBandwidthValue;
				totalInterNetRxValue += interNetRxValue;
				totalInterNetTxValue += interNetTxValue;
				totalIoReadValue += ioReadValue;
				totalIoWriteValue += ioWriteValue;
				totalBpsReadValue += bpsReadValue;
				totalBpsWriteValue += bpsWriteValue;
				totalCreditUsageValue += creditUsageValue;
				totalCreditBalanceValue += creditBalanceValue;
			} 
			// Average every metric over the returned data points
			monitorList.add(new Double(totalCpuInValue / count));
			monitorList.add(new Double(totalIntraNetRxValue / count));
			monitorList.add(new Double(totalIntraNetTxValue / count));
			monitorList.add(new Double(totalIntraNetBandwidthValue / count));
			monitorList.add(new Double(totalInterNetBandwidthValue / count));
			monitorList.add(new Double(totalInterNetRxValue / count));
			monitorList.add(new Double(totalInterNetTxValue / count));
			monitorList.add(new Double(totalIoReadValue / count));
			monitorList.add(new Double(totalIoWriteValue / count));
			monitorList.add(new Double(totalBpsReadValue / count));
			monitorList.add(new Double(totalBpsWriteValue / count));
			monitorList.add(new Double(totalCreditUsageValue / count));
			monitorList.add(new Double(totalCreditBalanceValue / count));
			
			return monitorList;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return monitorList;
	}

	/**
	 * Keeps a two-entry list per region display name. Index 0 counts every instance seen, and
	 * index 1, read into totalFree, counts those with status code 1. For example, codes 1, 6 and 1
	 * leave [3.0, 2.0].
	 */
	private void countInstances(String localName, double cpuUsageInNumeric) {
		
		try {
			if(instRegionHash != null && instRegionHash.containsKey(localName)) {
				ArrayList infoList = (ArrayList)instRegionHash.get(localName);
				
				double totalAllocated = ((Double)infoList.get(0)).doubleValue();
				double totalFree = ((Double)infoList.get(1)).doubleValue();
				
				if(cpuUsageInNumeric == 1) {	// Running
					totalFree++;
				}
				
				// Status codes:
				// 1) Running 2) Preparing 3) Starting 4) Expiring 5) Stopping 6) Stopped 7) Expired 8) Expired and Being Recycled
				// 9) Overdue and Being Recycled 10) Locked 11) Release pending
				infoList.set(0, new Double(totalAllocated + 1.0));
				infoList.set(1, new Double(totalFree));
				// The list is changed in place, so this put stores the same object again.
				instRegionHash.put(localName, infoList);

			} else {
				// The first instance of a region starts the list at [1, 1] if its code is 1, else
				// at [1, 0].
				ArrayList infoList = new ArrayList();
				infoList.add(new Double(1.0));

				if(cpuUsageInNumeric == 1)	{ // Running
					infoList.add(new Double(1.0));
				} else {
					infoList.add(new Double(0.0));
				}
				instRegionHash.put(localName, infoList);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Makes one DescribeDisks request and returns instance key to [disk count, summed Size]. It
	 * also fills diskStateDDHash with per-disk detail strings and summaryDiskHash with per-region
	 * totals. It needs instanceNameHash from getECSInstanceDetails to build keys that match the
	 * instance rows.
	 */
	private Hashtable getDiskDetails() {
		Hashtable result = new Hashtable();
		try {
			Hashtable cmdOutput = new Hashtable();
			
			Hashtable metricsParam = new Hashtable();
			metricsParam.put("Action", "DescribeDisks");
			metricsParam.put("Version", "2014-05-26");  
			
			cmdOutput = this.getCommandOutput(this.serviceUrl, metricsParam);
			
			if(cmdOutput == null || cmdOutput.size() == 0)
				return result;
			
			Enumeration keys = cmdOutput.keys();
			while(keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				// Each value of the command output is a response string; those lacking Disks.Disk
				// are skipped.
				String values = (String)cmdOutput.get(key);
				
				JsonObject ecsInstanceOutputValue = this.getParsedJsonObject(values);
				if(ecsInstanceOutputValue == null) {
					continue;
				}
				
				if(!ecsInstanceOutputValue.has("Disks")) {
					continue;
				}
				
				JsonObject disks = (JsonObject) ecsInstanceOutputValue.get("Disks");
				if(!disks.has("Disk")) {
					continue;
				}
				
				JsonArray disk = (JsonArray) disks.get("Disk");
				if(disk == null || disk.size() == 0) {
					continue;
				}
				
				JsonObject diskDetails = null;
				int count = disk.size();
				for(int i=0; i<count; i++) {
					String instName = "";
					String regionId = "";
					String instanceId = "";
					String localName = "";
					String diskType = "";
					String imageId = "";
					String diskName = "";
					String device = "";
					String creationTime = "";
					String attachedTime = "";
					String usedDiskSize = "";
					String combinedDetails = "";
					String zoneId = ""; 
					String zoneStr = "";
					
					double allocatedDiskSize = 0.0;
					diskDetails = (JsonObject)disk.get(i);
					
					if(diskDetails.has("DiskId"))
						diskName = replace(diskDetails.get("DiskId").toString(), "\"", "");
					
					if(diskDetails.has("RegionId"))
						regionId = replace(diskDetails.get("RegionId").toString(), "\"", "");
					
					if(diskDetails.has("ZoneId"))
						zoneId = replace(diskDetails.get("ZoneId").toString(), "\"", "");
					
					if(diskDetails.has("Type"))
						diskType = replace(diskDetails.get("Type").toString(), "\"", "");
					
					if(diskDetails.has("Size"))
						usedDiskSize = replace(diskDetails.get("Size").toString(), "\"", "");
					
					if(diskDetails.has("ImageId"))
						imageId = replace(diskDetails.get("ImageId").toString(), "\"", "");
					
					if(diskDetails.has("Device"))
						device = replace(diskDetails.get("Device").toString(), "\"", "");
					
					if(diskDetails.has("InstanceId"))
						instanceId = replace(diskDetails.get("InstanceId").toString(), "\"", "");
					
					if(diskDetails.has("CreationTime"))
						creationTime = replace(diskDetails.get("CreationTime").toString(), "\"", "");
					
					if(diskDetails.has("AttachedTime"))
						attachedTime = replace(diskDetails.get("AttachedTime").toString(), "\"", "");
					
					// A disk whose InstanceId is not in instanceNameHash gets a null name, shown
					// as null in its key, so its totals never match an instance row.
					if(instanceNameHash != null)
						instName = (String)instanceNameHash.get(instanceId);
					
					if(regionNameHash != null)
						localName = (String)regionNameHash.get(regionId);
					
					if(zoneNameHash != null)
						zoneStr = (String)zoneNameHash.get(zoneId);
					
					// Size is parsed as given, with no unit conversion.
					allocatedDiskSize = getDoubleValue(usedDiskSize);
					
					String diskKey = localName+":"+instName+":"+instanceId;
					
					// Seven ~!~-separated fields: disk id, device, type, image, creation time,
					// attach time and zone name.
					combinedDetails = diskName +"~!~"+ device + "~!~" + diskType + "~!~" + imageId + "~!~"
							+ creationTime + "~!~" + attachedTime + "~!~" + zoneStr;
					
					// Disk count and total disk size per instance
					if(result != null) {
						ArrayList dList = (ArrayList)result.get(diskKey);
						double diskCntr = 0;
						double diskValues = 0;
						if(dList == null) {
							diskCntr = 1;
							diskValues = allocatedDiskSize;
						} else {
							Double a1 = (Double)dList.get(0);
							Double a2 = (Double)dList.get(1);
							diskCntr = a1.doubleValue();
							diskValues = a2.doubleValue();
							
							diskCntr += 1;
							diskValues += allocatedDiskSize;
						}
						ArrayList list = new ArrayList();
						list.add(new Double(diskCntr));
						list.add(new Double(diskValues));
						result.put(diskKey, list);
					}
					
					// Each disk adds one string, so the list length equals that key's disk count.
					if(diskStateDDHash != null) {
						ArrayList sList = (ArrayList)diskStateDDHash.get(diskKey);
						if(sList == null)
							sList = new ArrayList();
						
						sList.add(combinedDetails);
						
						diskStateDDHash.put(diskKey, sList);
					}
					
					// Region totals use the disk's own RegionId, so a disk counts toward its
					// region even when no instance row matches it. A null display name makes
					// Hashtable.get throw, and the outer catch ends the disk loop.
					if(summaryDiskHash != null) {
						ArrayList diskRawList = (ArrayList)summaryDiskHash.get(localName);
						double diskCntr = 0;
						double diskValues = 0;
						if(diskRawList == null) {
							diskCntr = 1.0;
							diskValues = allocatedDiskSize;
						} else {
							Double a1 = (Double)diskRawList.get(0);
							Double a2 = (Double)diskRawList.get(1);
							diskCntr = a1.doubleValue();
							diskValues = a2.doubleValue();
							diskCntr += 1.0;
							diskValues += allocatedDiskSize;
						}
						ArrayList list = new ArrayList();
						list.add(new Double(diskCntr));
						list.add(new Double(diskValues));
						summaryDiskHash.put(localName, list);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Makes one DescribeSnapshotsUsage request and returns region display name to [snapshot count,
	 * total size divided by 1024^3]. Each output key is looked up in regionNameHash, so the keys
	 * must be region ids for the lookup to succeed.
	 */
	private Hashtable getSnapShotDetails() {
		Hashtable result = new Hashtable();
		
		try {
			Hashtable cmdOutput = new Hashtable();
			
			Hashtable metricsParam = new Hashtable();
			metricsParam.put("Action", "DescribeSnapshotsUsage");
			metricsParam.put("Version", "2014-05-26");  
			
			cmdOutput = this.getCommandOutput(this.serviceUrl, metricsParam);
			
			if(cmdOutput == null || cmdOutput.size() == 0)
				return result;
			
			Enumeration keys = cmdOutput.keys();
			while(keys.hasMoreElements()) {
				String regionId = "";
				String key = (String)keys.nextElement();
				String value = (String)cmdOutput.get(key);
				
				JsonObject SnapshotsUsage = this.getParsedJsonObject(value);
				if(SnapshotsUsage == null) {
					continue;
				}
				
				double SnapshotCountNumerics = 0.0;
				double SnapshotSizeValue = 0.0;
				
				if(SnapshotsUsage.has("SnapshotCount")) {
					// A non-numeric value throws, and the outer catch stops all remaining regions.
					SnapshotCountNumerics = Double.parseDouble(replace(SnapshotsUsage.get("SnapshotCount").toString(), "\"", ""));
				}
				
				// Snapshot size in GB
				if(SnapshotsUsage.has("SnapshotSize")) {
					SnapshotSizeValue = Double.parseDouble(replace(SnapshotsUsage.get("SnapshotSize").toString(), "\"", ""));
				}
				// 1024 * 1024 * 1024 = 1073741824, so 2147483648 becomes 2.0. The division runs
				// before the zero-count check, but skipped regions never use its result.
				SnapshotSizeValue = SnapshotSizeValue / (1024 * 1024 * 1024);

				// Regions without snapshots are left out, so computeMeasures reports 0 count and 0
				// size for them.
				if(SnapshotCountNumerics == 0) {
					continue;
				}
				
				if(regionNameHash != null) {
					// A key missing from regionNameHash gives a null region, and the Hashtable.put
					// below then throws, ending the loop.
					regionId = (String)regionNameHash.get(key);
				}
				
				ArrayList list = new ArrayList();
				list.add(new Double(SnapshotCountNumerics));
				list.add(new Double(SnapshotSizeValue));
				
				result.put(regionId, list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Requests the latest value of four metrics, one request each, and files every result into
	 * cloudMonitorHash for the instance it names.
	 */
	private void getCloudMoniterValues() {
		try {
			// Order in this list sets the stored name: first CPUWait, second FreeMemoryUtil, third
			// UsedMemoryUtil, fourth Load. Reordering the string changes which column each metric
			// fills.
			String cloudMonitoring = "cpu_wait,memory_freeutilization,memory_usedutilization,load_5m";
			ArrayList cloudMonitorList = new ArrayList();
			
			StringTokenizer st = new StringTokenizer(cloudMonitoring, ",");
			while(st.hasMoreTokens()) {
				String list = st.nextToken();
				if(list == null || list.trim().length() == 0) {
					continue;
				}
				cloudMonitorList.add(list.trim());
			}
			
			Hashtable metricsParam = new Hashtable();
			metricsParam.put("Action", "DescribeMetricLast");
			metricsParam.put("Version", "2019-01-01");  
			metricsParam.put("Namespace", "acs_ecs_dashboard");  
			// RegionId is the same fixed value for every metric request, not taken from
			// regionHash.
			metricsParam.put("RegionId", "ap-south-1");  
			
			// The position of the metric decides which measure it fills
			int count = 0;
			int size = cloudMonitorList.size();
			for(int i=0; i<size; i++) {
				// count runs from 1 to 4, one ahead of i, to match the branches in
				// parsingJsonCloudMonitorValues.
				count++;
				metricsParam.put("MetricName", (String)cloudMonitorList.get(i));
				
				// The same map is reused with only MetricName replaced.
				String jsonData = this.getQueryUrl(this.cmsServiceUrl, metricsParam);
				parsingJsonCloudMonitorValues(jsonData, count);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Datapoints holds a JSON array encoded as a string, so it is read with getAsString and parsed
	 * a second time. Each point's Average is stored under the name chosen by count, for the
	 * instance the point names.
	 */
	private void parsingJsonCloudMonitorValues(String data, int count) {
		
		try {
			JsonObject cpuLast = this.getParsedJsonObject(data);
			
			if(cpuLast == null) {
				return;
			}
			
			if(!cpuLast.has("Datapoints")) {
				return;
			}
			
			JsonArray cpuData = this.getParsedJsonArray(cpuLast.get("Datapoints").getAsString());
			if(cpuData == null || cpuData.size() == 0) {
				return;
			}
			
			String instanceId = "";
			String localName = "";
			String instanceName = "";
			String instValue = "";
			String instanceList = "";
			
			JsonObject cpuDetails = null;
			int size = cpuData.size();
			for(int i=0; i<size; i++) {
				
				instanceId = "";
				localName = "";
				instanceName = "";
				instValue = "";
				instanceList = "";
				
				cpuDetails = (JsonObject)cpuData.get(i);
				
				if(cpuDetails.has("instanceId"))
					instanceId = replace(cpuDetails.get("instanceId").toString(), "\"", "");
				
				if(cpuDetails.has("Average"))
					instValue = replace(cpuDetails.get("Average").toString(), "\"", "");
				
				double value = getDoubleValue(instValue);
				
				// Both lookup maps come from getECSInstanceDetails, so the rebuilt key matches the
				// instance row. A point for an unknown instance gets null parts and a key that no
				// row reads.
				if(regionIdHash != null && regionIdHash.size() > 0)
					localName = (String)regionIdHash.get(instanceId);
				
				if(instanceNameHash != null)
					instanceName = (String)instanceNameHash.get(instanceId);
				
				instanceList = localName+":"+instanceName+":"+instanceId;
				
				// Each instance keeps its own set of cloud monitor values
				Hashtable instanceMeasures = (Hashtable)cloudMonitorHash.get(instanceList);
				// A new entry starts empty, while values from earlier metrics in the same run are
				// kept, so the four requests fill one map per instance.
				if(instanceMeasures == null)
					instanceMeasures = new Hashtable();
				
				// A count outside 1 to 4 stores nothing, but the map is still put back.
				if(count == 1) {
					instanceMeasures.put("CPUWait", new Double(value));
				} else if(count == 2) {
					instanceMeasures.put("FreeMemoryUtil", new Double(value));
				} else if(count == 3) {
					instanceMeasures.put("UsedMemoryUtil", new Double(value));
				} else if(count == 4) {
					instanceMeasures.put("Load", new Double(value));
				}
				
				cloudMonitorHash.put(instanceList, instanceMeasures);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
