/*
 * Collects per-group figures for EC2 Auto Scaling groups in every region not excluded, and passes
 * one row of doubles per group to the base class through addNewMeasure. getGroupInstanceDetails
 * queries each region for launch configurations and groups. It builds rows of capacity and
 * lifecycle counts keyed "region:group" and, as a side effect, fills the public per-group tables
 * of instance ids. computeMeasures then compares each group's current instance ids with the
 * snapshot kept from the previous call to fill the added and removed counts, appends averaged
 * metrics from getAWSMonitor, and stores the new snapshot. Missing values travel as -5 throughout,
 * and the first call only builds the baseline.
 */
package unnamed;

import com.amazonaws.services.autoscaling.AmazonAutoScaling;
import com.amazonaws.services.autoscaling.model.AutoScalingGroup;
import com.amazonaws.services.autoscaling.model.DescribeAutoScalingGroupsRequest;
import com.amazonaws.services.autoscaling.model.DescribeAutoScalingGroupsResult;
import com.amazonaws.services.autoscaling.model.DescribeLaunchConfigurationsRequest;
import com.amazonaws.services.autoscaling.model.DescribeLaunchConfigurationsResult;
import com.amazonaws.services.autoscaling.model.Instance;
import com.amazonaws.services.autoscaling.model.LaunchConfiguration;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class AWSAutoScalingTest extends AWSEc2CloudBase {
/**
 * The namespace, the service label and the group-name dimension are passed with measureType to
 * setTestMetrics in the constructor.
 */
private String nameSpace = "AWS/EC2";

/**
 * Maps each metric name to its statistic and is filled once by the static block; every one of the
 * 16 names asks for "Average".
 */
private static Hashtable measureType = null;

private String filterName = "AutoScalingGroupName";

private String serviceName = "AutoScaling";

/**
 * Filled per call and keyed "region:group", this holds the ids of instances in service; the next
 * three tables hold pending, terminating or terminated, and standby ids the same way, and a group
 * appears in one only when its list is non-empty.
 */
public Hashtable ht_inServInstance = new Hashtable();

public Hashtable ht_pendInstance = new Hashtable();

public Hashtable ht_terminate = new Hashtable();

public Hashtable ht_standBy = new Hashtable();

/**
 * Instance snapshot of the current call, keyed "region:group"; each value is a Hashtable of
 * instance id to [launch configuration, health status, scale-in protection, availability zone].
 * computeMeasures must reset it before getGroupInstanceDetails refills it.
 */
public Hashtable totalIns = new Hashtable();

/**
 * Ids that appeared in, or vanished from, a group since the previous snapshot, filled by
 * computeMeasures.
 */
public Hashtable ht_addedIns = new Hashtable();

public Hashtable ht_removeIns = new Hashtable();

/**
 * Receives the same instance table objects as totalIns, under the same keys.
 */
public Hashtable ht_totalIns = new Hashtable();

/**
 * Per group, a Hashtable of launch configuration name to instance type, with "-" when the type is
 * unknown.
 */
public Hashtable ht_confgTemp = new Hashtable();

/**
 * Per group that has any load balancer or target group, a string "names~!~targetGroups" in which
 * each side is comma-joined or "-".
 */
public Hashtable ht_elbConnToAuto = new Hashtable();

/**
 * Set by the constructor from the DD_For_Total_Instance parameter.
 */
public boolean isNeedDDForTotal = false;

/**
 * Copy of totalIns from the last call that found groups; it is the baseline for the added and
 * removed counts.
 */
public Hashtable prevInstance = new Hashtable();

/**
 * True until the first call that returns groups, so that call only sets the baseline and reports
 * zero changes.
 */
private boolean firstTime = true;

static {
   if (measureType == null) {
      // These are the metrics requested for each group; computeMeasures matches the same names
      // case-insensitively when it reads the results of getAWSMonitor.
      measureType = new Hashtable();
      measureType.put("CPUUtilization","Average");
      measureType.put("CPUCreditUsage","Average");
      measureType.put("CPUCreditBalance","Average");
      measureType.put("CPUSurplusCreditBalance","Average");
      measureType.put("CPUSurplusCreditsCharged","Average");
      measureType.put("NetworkIn","Average");
      measureType.put("NetworkOut","Average");
      measureType.put("DiskReadBytes","Average");
      measureType.put("DiskWriteBytes","Average");
      measureType.put("DiskReadOps","Average");
      measureType.put("DiskWriteOps","Average");
      measureType.put("StatusCheckFailed","Average");
      measureType.put("StatusCheckFailed_Instance","Average");
      measureType.put("StatusCheckFailed_System","Average");
      measureType.put("NetworkPacketsIn","Average");
      measureType.put("NetworkPacketsOut","Average");
   }
}

/**
 * Drops the per-call tables but leaves totalIns, prevInstance and firstTime alone, so the next
 * computeMeasures still compares against the last snapshot.
 */
public void freeTest() {
   ht_inServInstance = new Hashtable();
   ht_pendInstance = new Hashtable();
   ht_terminate = new Hashtable();
   ht_standBy = new Hashtable();
   ht_totalIns = new Hashtable();
   ht_addedIns = new Hashtable();
   ht_removeIns = new Hashtable();
   ht_confgTemp = new Hashtable();
   ht_elbConnToAuto = new Hashtable();
}

	public AWSAutoScalingTest(String[] params) {
		super(params);
		this.isNewDynamicInfoTest = true;
		
		String ddForTotalIns = getValueForParam("DD_For_Total_Instance");
		if(ddForTotalIns != null)
		{
			// Only "true" or "yes", in any letter case, turn isNeedDDForTotal on; any other value
			// or an absent parameter leaves it false.
			if(ddForTotalIns.equalsIgnoreCase("true") || ddForTotalIns.equalsIgnoreCase("yes"))
				isNeedDDForTotal = true;
		}
		// Registers the namespace, service, metric map and dimension name with the base class.
		setTestMetrics(nameSpace,serviceName,measureType,filterName);
	}

/**
 * Emits one row per group: rows from getGroupInstanceDetails get the added and removed counts in
 * slots 8 and 9 and, when measureCount allows, 19 monitor values; afterwards the current instance
 * table becomes the snapshot for the next call.
 */
public void computeMeasures(Hashtable prevData) {
	// Every table is rebuilt on each call; getGroupInstanceDetails fills them, so this reset has
	// to come before that call.
	ht_inServInstance = new Hashtable();
	ht_pendInstance = new Hashtable();
	ht_terminate = new Hashtable();
	ht_standBy = new Hashtable();
	ht_totalIns = new Hashtable();
	totalIns = new Hashtable();
	ht_addedIns = new Hashtable();
	ht_removeIns = new Hashtable();
	ht_confgTemp = new Hashtable();
	ht_elbConnToAuto = new Hashtable();
	Hashtable retValue = getGroupInstanceDetails();
	// Read below as region -> group name -> metric name -> Double.
	Hashtable monitorData = getAWSMonitor();
	// Rows are produced when there are groups now, monitor data, or an earlier snapshot whose
	// groups must be reported as removed; otherwise only a message is printed.
	if ((prevInstance != null && prevInstance.size() != 0) || (retValue != null && retValue.size() != 0)
			|| (monitorData != null && monitorData.size() != 0)) {
		if (retValue != null && retValue.size() > 0) {
			Enumeration et = retValue.keys();
			while (et.hasMoreElements()) {
				String groupInst = (String) et.nextElement();
				ArrayList groupValues = (ArrayList) retValue.get(groupInst);
				String region = "";
				String autoName = "";
				// Splitting at the first colon keeps any later colon inside the group name; a key
				// without a colon leaves both parts empty.
				if (groupInst != null && groupInst.indexOf(":") >= 0) {
					region = groupInst.substring(0, groupInst.indexOf(":"));
					autoName = groupInst.substring(groupInst.indexOf(":") + 1);
				}
				double newPending = -5;
				double newTerminated = -5;
				// With no snapshot yet, slots 8 and 9 (added and removed) become 0 instead of the
				// -5 placed by getGroupInstanceDetails.
				if (firstTime) {
					// For creating new baseline, We don't want to calculate above two parameters.
					// At next time, we will calculate above 2 parameters.
					newPending = 0;
					newTerminated = 0;
					// Rows from getGroupInstanceDetails always have at least 10 entries, so this
					// check only depends on measureCount.
					if (measureCount > 8 && groupValues.size() >= 10) {
						groupValues.set(8, new Double(newPending));
						groupValues.set(9, new Double(newTerminated));
					}
				} else {
					newPending = 0;
					newTerminated = 0;
					ArrayList totlInstanceList = new ArrayList();
					// Current ids come from totalIns as filled during this call; a group with no
					// listed instance is absent there and gives an empty list.
					if (totalIns != null && totalIns.containsKey(groupInst))
						totlInstanceList.addAll(((Hashtable) totalIns.get(groupInst)).keySet());
					if (prevInstance != null && prevInstance.containsKey(groupInst)) {
						ArrayList oldInstSet = new ArrayList(((Hashtable) prevInstance.get(groupInst)).keySet());
						// containsAll means the new set holds every old id and isContains the
						// reverse; both true means the sets are equal and both counts stay 0.
						boolean containsAll = totlInstanceList.containsAll(oldInstSet);
						boolean isContains = oldInstSet.containsAll(totlInstanceList);
						int newSize = totlInstanceList.size();
						int oldSize = oldInstSet.size();
						// The nested tests split by size: equal sizes with different ids go to the
						// first inner block, a smaller set to the inner else, a larger set to the
						// outer else. In each branch newPending ends as the number of ids new
						// since the snapshot and newTerminated as the number that disappeared.
						if (containsAll && isContains || newSize <= oldSize) {
							if (containsAll && isContains || oldSize <= newSize) {
								if (!containsAll || !isContains) {
									if (oldSize == newSize) {
										ArrayList pendingList = new ArrayList();
										ArrayList terminatedList = (ArrayList) oldInstSet.clone();
										// Example: old {a,b,c}, new {b,c,d}; d is not in the old
										// copy so it is added, b and c are struck off that copy,
										// and a is left as removed, so both counts are 1.
										for (int i = 0; i < newSize; i++) {
											String ii = ((String) totlInstanceList.get(i)).trim();
											if (!terminatedList.contains(ii))
												pendingList.add(ii);
											else
												terminatedList.remove(ii);
										}
										if (pendingList != null && pendingList.size() > 0) {
											newPending = pendingList.size();
											ht_addedIns.put(groupInst,pendingList);
										}
										if (terminatedList != null && terminatedList.size() > 0) {
											newTerminated = terminatedList.size();
											ht_removeIns.put(groupInst,terminatedList);
										}
									}
								}
							} else {
								// The set shrank: pendingList collects old ids no longer present
								// (removed) and commonList ends with current ids not in the old
								// set (added). Example: old {a,b,c}, new {c} gives pendingList
								// [a,b], so 2 removed, and an empty commonList, so 0 added.
								ArrayList pendingList = new ArrayList();
								ArrayList commonList = (ArrayList) totlInstanceList.clone();
								for (int i = 0; i < oldSize; i++) {
									String ii = (String) oldInstSet.get(i);
									if (!totlInstanceList.contains(ii))
										pendingList.add(ii);
									else
										commonList.remove(ii);
								}
								if (commonList != null && commonList.size() > 0) {
									newPending = commonList.size();
									ht_addedIns.put(groupInst,commonList);
								}
								if (pendingList != null && pendingList.size() > 0) {
									newTerminated = pendingList.size();
									ht_removeIns.put(groupInst,pendingList);
								}
							}
						} else {
							// The set grew: terminatedList collects current ids not seen before
							// (added) and commonList keeps old ids that are now gone (removed).
							// Example: old {a}, new {a,b,c} gives 2 added and 0 removed.
							ArrayList terminatedList = new ArrayList();
							ArrayList commonList = (ArrayList) oldInstSet.clone();
							for (int i = 0; i < newSize; i++) {
								String ii = (String) totlInstanceList.get(i);
								if (!oldInstSet.contains(ii))
									terminatedList.add(ii);
								else
									commonList.remove(ii);
							}
							if (commonList != null && commonList.size() > 0) {
								newTerminated = commonList.size();
								ht_removeIns.put(groupInst,commonList);
							}
							if (terminatedList != null && terminatedList.size() > 0) {
								newPending = terminatedList.size();
								ht_addedIns.put(groupInst,terminatedList);
							}
						}
					} else {
						// A group missing from the snapshot counts every current instance as
						// added.
						newPending = totlInstanceList.size();
						ht_addedIns.put(groupInst,totlInstanceList);
					}
					if (measureCount > 8 && groupValues.size() >= 10) {
						groupValues.set(8, new Double(newPending));
						groupValues.set(9, new Double(newTerminated));
					}
				}
				// -5 marks a metric with no data and reaches the row unchanged unless the monitor
				// data supplies that metric.
				double newCPUUtilization = -5;
				double newCPUCreditUsage = -5;
				double newCPUCreditBalance = -5;
				double newCPUSurplusCreditBalance = -5;
				double newCPUSurplusCreditsCharged = -5;
				double newNetworkIn = -5;
				double newNetworkOut = -5;
				double newDiskReadBytes = -5;
				double newDiskWriteBytes = -5;
				double newDiskReadOps = -5;
				double newDiskWriteOps = -5;
				double newStatusCheckFailed = -5;
				double newStatusCheckFailed_Instance = -5;
				double newStatusCheckFailed_System = -5;
				double newNetworkPacketsIn = -5;
				double newNetworkPacketsOut = -5;
				double newTotalDiskOps = -5;//Sum of Disk Read and Write Operation Metrics (per sec)
				double newTotalDiskBytes = -5;//Sum of Disk Read and Write Byte Metrics (in kb)
				double newTotalNetworkIn = -5;//Sum of Network In and Out Metrics (in kb)

				if (region != null) {
					Hashtable autoData = null;
					if (monitorData != null && monitorData.containsKey(region)) {
						autoData = (Hashtable) monitorData.get(region);
					}
					if (autoName != null && autoData != null && autoData.containsKey(autoName)) {
						Hashtable metricsData = (Hashtable) autoData.get(autoName);
						Enumeration il = metricsData.keys();
						while (il.hasMoreElements()) {
							// A null value leaves -5.
							double toSet = -5;
							String metric_name = (String) il.nextElement();
							if (metric_name == null)
								continue;
							Double value = (Double) metricsData.get(metric_name);
							if (value != null) {
								toSet = value.doubleValue();
							}
							// Byte metrics are divided by 60*1024 and operation counts by 60, so
							// 6144000 bytes gives 100 and 1200 ops gives 20; a negative value
							// skips the division and the metric stays -5.
							if (metric_name.equalsIgnoreCase("CPUUtilization")) {
								// Instance CPU Utilization
								newCPUUtilization = toSet;
							} else if (metric_name.equalsIgnoreCase("CPUCreditUsage")) {
								// Instance CPU Credit Usage
								newCPUCreditUsage = toSet;
							} else if (metric_name.equalsIgnoreCase("CPUCreditBalance")) {
								// Instance CPU Credit Balance
								newCPUCreditBalance = toSet;
							} else if (metric_name.equalsIgnoreCase("CPUSurplusCreditBalance")) {
								// Instance CPU Surplus Credit Balance
								newCPUSurplusCreditBalance = toSet;
							} else if (metric_name.equalsIgnoreCase("CPUSurplusCreditsCharged")) {
								// Instance CPU Surplus Credits Charged
								newCPUSurplusCreditsCharged = toSet;
							} else if (metric_name.equalsIgnoreCase("NetworkIn")) {
								// Instance Network In
								if (toSet >= 0)
									newNetworkIn = toSet / (60 * 1024);// Since bytes
							} else if (metric_name.equalsIgnoreCase("NetworkOut")) {
								// Instance Network Out
								if (toSet >= 0)
									newNetworkOut = toSet / (60 * 1024); // Since bytes
							} else if (metric_name.equalsIgnoreCase("DiskReadBytes")) {
								// Instance Disk Read Usage
								if (toSet >= 0)
									newDiskReadBytes = toSet / (60 * 1024); //Since bytes
							} else if (metric_name.equalsIgnoreCase("DiskWriteBytes")) {
								// Instance Disk Write Usage
								if (toSet >= 0)
									newDiskWriteBytes = toSet / (60 * 1024);//Since bytes
							} else if (metric_name.equalsIgnoreCase("DiskReadOps")) {
								// Instance Disk Read Operations
								if (toSet >= 0)
									newDiskReadOps = toSet / 60; //Ops/Sec
							} else if (metric_name.equalsIgnoreCase("DiskWriteOps")) {
								// Instance Disk Write Operations
								if (toSet >= 0)
									newDiskWriteOps = toSet / 60;//Ops/Sec
							} else if (metric_name.equalsIgnoreCase("StatusCheckFailed")) {
								// Instance Status Checks
								newStatusCheckFailed = toSet;
							} else if (metric_name.equalsIgnoreCase("StatusCheckFailed_Instance")) {
								// Instance Instance Status Checks
								newStatusCheckFailed_Instance = toSet;
							} else if (metric_name.equalsIgnoreCase("StatusCheckFailed_System")) {
								// Instance System Status Checks
								newStatusCheckFailed_System = toSet;
							} else if (metric_name.equalsIgnoreCase("NetworkPacketsIn")) {
								// Instance Total Packets In
								newNetworkPacketsIn = toSet;
							} else if (metric_name.equalsIgnoreCase("NetworkPacketsOut")) {
								// Instance Total Packets Out
								newNetworkPacketsOut = toSet;
							}
						}

						// When one side is missing, the total takes the other side, which may
						// itself be -5; for example a read of 2.0 with a write of -5 gives 2.0,
						// and two -5 values give -5.
						if (newDiskReadOps >= 0 && newDiskWriteOps >= 0)
							newTotalDiskOps = (newDiskReadOps + newDiskWriteOps);
						else if (newDiskReadOps < 0)
							newTotalDiskOps = newDiskWriteOps;
						else if (newDiskWriteOps < 0)
							newTotalDiskOps = newDiskReadOps;

						if (newDiskReadBytes >= 0 && newDiskWriteBytes >= 0)
							newTotalDiskBytes = (newDiskReadBytes + newDiskWriteBytes);
						else if (newDiskReadBytes < 0)
							newTotalDiskBytes = newDiskWriteBytes;
						else if (newDiskWriteBytes < 0)
							newTotalDiskBytes = newDiskReadBytes;

						if (newNetworkIn >= 0 && newNetworkOut >= 0)
							newTotalNetworkIn = (newNetworkIn + newNetworkOut);
						else if (newNetworkIn < 0)
							newTotalNetworkIn = newNetworkOut;
						else if (newNetworkOut < 0)
							newTotalNetworkIn = newNetworkIn;
					}
				}
				// A row is 12 long only when measureCount > 11 added both optional slots; the 19
				// metric values then fill slots 12 to 30 in this fixed order.
				if (measureCount > 12 && groupValues.size() == 12) {
					groupValues.add(new Double(newCPUCreditBalance));
					groupValues.add(new Double(newCPUCreditUsage));
					groupValues.add(new Double(newCPUUtilization));
					groupValues.add(new Double(newDiskReadBytes));
					groupValues.add(new Double(newDiskReadOps));
					groupValues.add(new Double(newDiskWriteBytes));
					groupValues.add(new Double(newDiskWriteOps));
					groupValues.add(new Double(newNetworkIn));
					groupValues.add(new Double(newNetworkOut));
					groupValues.add(new Double(newStatusCheckFailed));
					groupValues.add(new Double(newStatusCheckFailed_Instance));
					groupValues.add(new Double(newStatusCheckFailed_System));
					groupValues.add(new Double(newNetworkPacketsIn));
					groupValues.add(new Double(newNetworkPacketsOut));
					groupValues.add(new Double(newTotalDiskOps));
					groupValues.add(new Double(newTotalDiskBytes));
					groupValues.add(new Double(newTotalNetworkIn));
					groupValues.add(new Double(newCPUSurplusCreditBalance));
					groupValues.add(new Double(newCPUSurplusCreditsCharged));
				}
				// One row per group, keyed "region:group".
				addNewMeasure(groupInst,groupValues);
			}
			// This shallow copy of the current table becomes the next baseline; only groups with
			// at least one listed instance enter it.
			prevInstance = (Hashtable) totalIns.clone();
			firstTime = false;
		} else {
			// No groups this call: the first call emits nothing, and later calls report each group
			// of the last snapshot once, with all of its instances as removed.
			if (firstTime)
				return;
			else if (prevInstance != null && prevInstance.size() > 0) {
				// Purpose of this logic is to keep delta measures correctly at the
				// time autoscaling groups removed
				Enumeration et = prevInstance.keys();
				while (et.hasMoreElements()) {
					String groupInst = (String) et.nextElement();
					Hashtable hh = (Hashtable) prevInstance.get(groupInst);
					ArrayList htl = new ArrayList(hh.keySet());
					// Stays -5 when the snapshot table for the group is empty.
					double toupdate = -5;
					if (hh != null && hh.size() > 0) {
						toupdate = hh.size();
						ht_removeIns.put(groupInst,htl);
					}

					// The row has the same shape as in getGroupInstanceDetails: eight -5 capacity
					// and count slots, 0 added, the removed count, then the optional slots and the
					// 19 metric slots, all -5.
					ArrayList groupValues = new ArrayList();
					groupValues.add(new Double(-5));
					groupValues.add(new Double(-5));
					groupValues.add(new Double(-5));
					groupValues.add(new Double(-5));
					groupValues.add(new Double(-5));
					groupValues.add(new Double(-5));
					groupValues.add(new Double(-5));
					groupValues.add(new Double(-5));
					groupValues.add(new Double(0));
					groupValues.add(new Double(toupdate));
					if (measureCount > 10)
						groupValues.add(new Double(-5));
					if (measureCount > 11)
						groupValues.add(new Double(-5));
					if (measureCount > 12 && groupValues.size() == 12) {
						groupValues.add(new Double(-5));
						groupValues.add(new Double(-5));
						groupValues.add(new Double(-5));
						groupValues.add(new Double(-5));
						groupValues.add(new Double(-5));
						groupValues.add(new Double(-5));
						groupValues.add(new Double(-5));
						groupValues.add(new Double(-5));
						groupValues.add(new Double(-5));
						groupValues.add(new Double(-5));
						groupValues.add(new Double(-5));
						groupValues.add(new Double(-5));
						groupValues.add(new Double(-5));
						groupValues.add(new Double(-5));
						groupValues.add(new Double(-5));
						groupValues.add(new Double(-5));
						groupValues.add(new Double(-5));
						groupValues.add(new Double(-5));
						groupValues.add(new Double(-5));
					}
					addNewMeasure(groupInst,groupValues);
				}
				// Clearing the snapshot means a later call that again finds no groups reports
				// nothing more for them.
				prevInstance = new Hashtable();
			}
		}
	} else {
		// Reached when there are no groups, no monitor data and no snapshot.
		System.out.println(reportingName + " [AWSAutoScalingTest] value is " + retValue + " so return...");
	}
}

/**
 * Returns "region:group" mapped to a row of up to 12 doubles, or null when there is no region
 * list; a failure in one region or one group is printed and that region or group is skipped.
 */
private Hashtable getGroupInstanceDetails() {

Hashtable retTable = new Hashtable();
ArrayList regList = CloudConstants.getAWSRegions();

if (regList == null || regList.size() == 0) {
return null;
}

	// Exclusion entries are matched with isPaternMatch against the lowercased region name, and one
	// match skips the region.
	ArrayList rejectReg = cInfo.getExcludeRegion();

	if (regList != null) {
		for (int i = 0; i < regList.size(); i++) {
			String regName = (String) regList.get(i);
			if (regName == null || regName.length() == 0)
				continue;

			// Checking whether given RegionName in Reject List
			boolean isBreak = false;
			if (rejectReg != null && rejectReg.size() > 0) {
				for (int m = 0; m < rejectReg.size(); m++) {
					String rej = (String) rejectReg.get(m);
					if (rej == null)
						continue;
					if (isPaternMatch(regName.toLowerCase(),rej.toLowerCase())) {
						// region is in reject list
						isBreak = true;
						break;
					}
				}
			}

			if (isBreak)
				continue;

			try {

				// A new connection is opened for each region.
				CloudConnection conn = new CloudConnection(cInfo);
				AmazonAutoScaling autoScalingConn = conn.getAWSAutoScaleConnection(regName);
				if (autoScalingConn == null || autoScalingConn == null) {
					continue;
				}

				Hashtable ConfigurationValues = new Hashtable();
				// Builds the launch configuration name to instance type map for this region; any
				// failure is swallowed and leaves the map empty, so instance types fall back to
				// "-".
				try {
					DescribeLaunchConfigurationsRequest AutoScalingConfig = new DescribeLaunchConfigurationsRequest();
					if (AutoScalingConfig != null) {
						DescribeLaunchConfigurationsResult AutoScalingRet = autoScalingConn
								.describeLaunchConfigurations(AutoScalingConfig);
						DescribeLaunchConfigurationsRequest asg = null;
						if (AutoScalingRet != null) {
							List asActiveList = AutoScalingRet.getLaunchConfigurations();
							if (asActiveList != null) {
								for (int j = 0; j < asActiveList.size(); j++) {
									LaunchConfiguration asConf = (LaunchConfiguration) asActiveList.get(j);
									if (asConf != null) {
										String instType = asConf.getInstanceType();
										ConfigurationValues.put(asConf.getLaunchConfigurationName(),instType);
									}
								}
							}
						}
					}
				} catch (Exception e) {
				}

				// One describe call per region; a group that throws inside the loop below is
				// printed and skipped without losing the rest.
				DescribeAutoScalingGroupsRequest autoScalingGroupConfig = new DescribeAutoScalingGroupsRequest();
				DescribeAutoScalingGroupsResult autoScalingGroupResult = autoScalingConn
						.describeAutoScalingGroups(autoScalingGroupConfig);
				DescribeAutoScalingGroupsRequest asRequest = null;
				if (autoScalingGroupResult != null) {
					List groupList = autoScalingGroupResult.getAutoScalingGroups();
					if (groupList != null) {
						for (int gs = 0; gs < groupList.size(); gs++) {
							try {
								AutoScalingGroup group = (AutoScalingGroup) groupList.get(gs);
								if (group == null) {
									continue;
								}
								Hashtable hInstances = new Hashtable();
								String groupName = group.getAutoScalingGroupName();
								if (groupName == null) {
									continue;
								}
								// -5 stays in any slot the group does not supply; for example a
								// null instance list leaves in service, pending, standby and
								// terminating at -5.
								double inService = -5;
								double pending = -5;
								double controlCapacity = -5;
								double maxSize = -5;
								double desiredCapacity = -5;
								double newInService = -5;
								double newPending = -5;
								double newStandBy = -5;
								double newTerminated = -5;
								double totalInstances = -5;
								double newAddedInstance = -5;
								double newRemInstance = -5;
								double newTotlInstance = -5;
								double confgTmplCount = -5;
								double loadBalanAttachedOrNot = -5;
								List instances = group.getInstances();
								List availabilityZones = group.getAvailabilityZones();
								Integer desCapcity = group.getDesiredCapacity();
								String hCheckGritPeriod = group.getHealthCheckType();
								Integer hChecGriPeriod = group.getHealthCheckGracePeriod();
								String config = group.getLaunchConfigurationName();
								List loadBalncrNam = group.getLoadBalancerNames();
								Integer maxSiz = group.getMaxSize();
								Integer minSiz = group.getMinSize();
								String statusx = group.getStatus();
								List groupArn = group.getTargetGroupARNs();
								if (maxSiz != null) {
									maxSize = maxSiz.doubleValue();
								}
								if (minSiz != null) {
									// The minimum size is reported in the first slot.
									controlCapacity = minSiz.doubleValue();
								}
								if (desCapcity != null) {
									desiredCapacity = desCapcity.doubleValue();
								}
								String gName = "";
								if (groupName != null) {
									// The same "region:group" key is used in every table and row.
									gName += regName + ":" + groupName;
								}

								String elbLB = "";
								String gArn = "";
								// Load balancer names are joined with commas, and the leading
								// comma is stripped after the loop.
								if (loadBalncrNam != null && loadBalncrNam.size() > 0) {
									loadBalanAttachedOrNot = 1;
									for (int df = 0; df < loadBalncrNam.size(); df++) {
										String lbs = (String) loadBalncrNam.get(df);
										if (lbs != null)
											elbLB += "," + lbs;
									}
								} else
									loadBalanAttachedOrNot = 0;
								if (elbLB != null && elbLB.startsWith(","))
									elbLB = elbLB.substring(1);

								// A target group alone also sets the flag. Each ARN is cut to the
								// text after its last colon, then after its first slash, then
								// before the next slash, each step only when its separator is
								// present; ":targetgroup/web/abc" becomes "web", and a value
								// without a colon is kept whole.
								if (groupArn != null && groupArn.size() > 0) {
									loadBalanAttachedOrNot = 1;
									for (Iterator iterator = groupArn.iterator(); iterator.hasNext();) {
										String arn = (String) iterator.next();
										if (arn != null) {
											String namee = arn;
											if (arn.indexOf(":") > 0) {
												arn = arn.substring(arn.lastIndexOf(":") + 1);
												if (arn.indexOf("/") > 0) {
													arn = arn.substring(arn.indexOf("/") + 1);
													if (arn.indexOf("/") > 0) {
														arn = arn.substring(0,arn.indexOf("/"));
														namee = arn;
													} else
														namee = arn;
												} else
													namee = arn;
											}
											gArn += "," + namee;
										}
									}
								}
								if (gArn != null && gArn.startsWith(","))
									gArn = gArn.substring(1);

								if (loadBalanAttachedOrNot == 1) {
									if (elbLB == null || elbLB.length() == 0) {
										elbLB = "-";
									}
									if (gArn == null || gArn.length() == 0) {
										gArn = "-";
									}
									// "~!~" separates the load balancer list from the target group
									// list.
									String elbDisStr = elbLB + "~!~" + gArn;
									ht_elbConnToAuto.put(gName,elbDisStr);
								}

								ArrayList activeinstances = new ArrayList();
								ArrayList pendingInstances = new ArrayList();
								ArrayList terminateInstances = new ArrayList();
								ArrayList standByInstances = new ArrayList();
								Hashtable instancesLst = new Hashtable();
								Hashtable confgTmpl = new Hashtable();

								// The group's own launch configuration is recorded in confgTmpl
								// even when no instance uses it.
								String instTyp = "-";
								if (instances != null) {
									if (config != null && ConfigurationValues != null
											&& ConfigurationValues.containsKey(config)) {
										instTyp = (String) ConfigurationValues.get(config);
									}
									if (config != null && confgTmpl != null && !confgTmpl.containsKey(config)) {
										confgTmpl.put(config,instTyp);
									}
									// Total instances
									totalInstances = instances.size();
									// Instances that are null or have no id are skipped and end up
									// in no state list.
									for (int is = 0; is < instances.size(); is++) {
										Instance ins = (Instance) instances.get(is);
										String availZone = "";
										String hStatus = "-";
										String insId = "-";
										String lifeCycState = "-";
										String scalIn = "-";
										if (ins == null)
											continue;
										availZone = ins.getAvailabilityZone();
										hStatus = ins.getHealthStatus();
										insId = ins.getInstanceId();
										if (insId == null || insId.length() == 0)
											continue;
										// config is reassigned to the instance's own launch
										// configuration, so the instance type comes from it and
										// each further configuration adds one entry to confgTmpl.
										config = ins.getLaunchConfigurationName();
										lifeCycState = ins.getLifecycleState();
										Boolean scalInd = ins.getProtectedFromScaleIn();
										if (scalInd != null) {
											if (scalInd.booleanValue() == true)
												scalIn = "true";
											else
												scalIn = "false";
										}
										instTyp = "-";
										if (config != null && ConfigurationValues != null
												&& ConfigurationValues.containsKey(config)) {
											instTyp = (String) ConfigurationValues.get(config);
										}
										if (config != null && confgTmpl != null && !confgTmpl.containsKey(config)) {
											confgTmpl.put(config,instTyp);
										}
										ArrayList insLst = new ArrayList();
										// Config Template
										insLst.add(config);
										// Health Status
										insLst.add(hStatus);
										// Scale in protected
										insLst.add(scalIn);
										// Availability zone
										insLst.add(availZone);
										instancesLst.put(insId,insLst);

										// States are matched case-insensitively; any other
										// lifecycle state counts only toward the total.
										if (lifeCycState != null) {
											// Inservice instances
											if (lifeCycState.equalsIgnoreCase("inservice")) {
												activeinstances.add(insId);
											} else if (lifeCycState.equalsIgnoreCase("pending")
													|| lifeCycState.equalsIgnoreCase("pendingproceed")
													|| lifeCycState.equalsIgnoreCase("pendingwait")) {
												pendingInstances.add(insId);
											} else if (lifeCycState.equalsIgnoreCase("standby")) {
												standByInstances.add(insId);
											} else if (lifeCycState.equalsIgnoreCase("terminated")
													|| lifeCycState.equalsIgnoreCase("terminating")
													|| lifeCycState.equalsIgnoreCase("terminatingproceed")
													|| lifeCycState.equalsIgnoreCase("terminatingwait")) {
												terminateInstances.add(insId);
											}
										}
									}

									// Once an instance list exists, the counts start at 0 instead
									// of -5.
									inService = 0;
									pending = 0;
									newStandBy = 0;
									newTerminated = 0;
									confgTmplCount = 0;

									if (instancesLst != null && instancesLst.size() > 0) {
										// The total is replaced by the number of instances that
										// have an id; if none has one, it stays the raw list size.
										totalInstances = instancesLst.size();
										// This table is what computeMeasures compares with its
										// snapshot.
										totalIns.put(gName,instancesLst);
										ht_totalIns.put(gName,instancesLst);
									}
									// Inservice instances
									if (activeinstances != null && activeinstances.size() > 0) {
										inService = activeinstances.size();
										ht_inServInstance.put(gName,activeinstances);
									}

									// Pending Instances
									if (pendingInstances != null && pendingInstances.size() > 0) {
										pending = pendingInstances.size();
										ht_pendInstance.put(gName,pendingInstances);
									}

									// StandBy Instances
									if (standByInstances != null && standByInstances.size() > 0) {
										newStandBy = standByInstances.size();
										ht_standBy.put(gName,standByInstances);
									}

									if (terminateInstances != null && terminateInstances.size() > 0) {
										ht_terminate.put(gName,terminateInstances);
										newTerminated = terminateInstances.size();
									}

									if (confgTmpl != null && confgTmpl.size() > 0) {
										confgTmplCount = confgTmpl.size();
										ht_confgTemp.put(gName,confgTmpl);
									}
								}
								// Row order: min, max, desired, in service, pending, standby,
								// terminating, total, then two -5 slots that computeMeasures
								// replaces with the added and removed counts.
								ArrayList groupValues = new ArrayList();

								groupValues.add(new Double(controlCapacity));
								groupValues.add(new Double(maxSize));
								groupValues.add(new Double(desiredCapacity));
								groupValues.add(new Double(inService));
								groupValues.add(new Double(pending));
								groupValues.add(new Double(newStandBy));
								groupValues.add(new Double(newTerminated));
								groupValues.add(new Double(totalInstances));
								groupValues.add(new Double(-5));
								groupValues.add(new Double(-5));
								// Slots 10 and 11 exist only when measureCount allows, so a row is
								// 10, 11 or 12 long.
								if (measureCount > 10)
									groupValues.add(new Double(confgTmplCount));
								if (measureCount > 11)
									groupValues.add(new Double(loadBalanAttachedOrNot));
								retTable.put(gName,groupValues);
							} catch (Exception s) {
								s.printStackTrace();
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	return retTable;
}

	/**
	 * Runs a single cycle with the command-line parameters; because firstTime is still true, it
	 * only sets the baseline and reports zero changes.
	 */
	@SuppressWarnings("deprecation")
	public static void main(String[] args) {
		AWSAutoScalingTest test = new AWSAutoScalingTest(args);
		Hashtable tt = new Hashtable();
		test.computeMeasures(tt);
	}
}
