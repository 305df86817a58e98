/*
 * Computes per-resource-pool measures from the collected performance data. For each pool it copies
 * the available metrics, counts child VMs, powered-on VMs and child pools, and derives two CPU
 * usage percentages. It reports one value list under a display name that includes the names of the
 * pool's parent pools. Alongside each report it stores the pool's child VM vectors under the same
 * name for EsxResourcePoolTest_DD, so computeMeasures must run before those drill-downs. Metrics
 * that are absent keep the value -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class EsxResourcePoolTest extends VmEsx3iBase {
	/**
	 * Maps a pool's display name to the Vector of its child VMs; rebuilt on every computeMeasures
	 * run and read by the drill-down.
	 */
	Hashtable DD_htResourcePoolChildVms = new Hashtable();
	/**
	 * Uses the same keys, holding only the powered-on child VMs.
	 */
	Hashtable DD_htResourcePoolChildVmsPoweredOn = new Hashtable();

	public EsxResourcePoolTest(String args[]) {
		super(args);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		this.setMeasureCount(measureCount);
	}

	public void freeTest() {
		//free all resources thus initialize again

		DD_htResourcePoolChildVms = new Hashtable();
		DD_htResourcePoolChildVmsPoweredOn = new Hashtable();
	}

	public void computeMeasures(Hashtable ht) {
		boolean dataCollected = getData();

		// Reset before checking whether collection succeeded, so a failed run leaves empty tables
		// instead of the previous run's VMs.
		DD_htResourcePoolChildVms = new Hashtable();
		DD_htResourcePoolChildVmsPoweredOn = new Hashtable();

		if (dataCollected) {
			Hashtable htResourcePool = getResourcePoolPerformanceData();
			Hashtable htResPoolChildVm = getResPoolChildVm();
			Hashtable htResPoolChildVmPoweredOn = getResPoolChildVmPoweredOn();
			Hashtable htResPoolChildRP = getResPoolChildRP();

			double tot_virtual_machines = -5.0;
			double Vms_powered_on = 0;
			String childAlias = "";
			double rpCount = 0;
			double TotalCpuAvail = -5.0;
			double RPCpuUnreservedForPool = -5.0;
			double RPCpuLimit = -5.0;
			double RPCpuReservation = -5.0;
			double RPCpuReservationUsed = -5.0;
			double RPCpuUSed = -5.0;
			double RPMemoryUsed = -5.0;
			double RPMemoryUnreservedForPool = -5.0;
			double RPMemoryLimit = -5.0;
			double RPMemoryReservation = -5.0;
			double RPMemoryReservationUsed = -5.0;
			double RPMemoryUsage = -5.0;
			double RPCpuUsageWrtAvail = -5.0;
			double RPCpuUsageWrtCapacity = -5.0;

			double RPCpuCycles_Util = -5.0;
			double RPActiveMem = -5.0;
			double RPZeroMem = -5.0;
			double RPSwappedMem = -5.0;
			double RPOverheadMem = -5.0;
			double RPBalloonMem = -5.0;
			double RPSharedMemory = -5.0;
			double RPMemoryGranted = -5.0;
			double CpuCoreProvisioned = -5.0;
			double CpuCoreContention = -5.0;
			double CpuCapacityUsage = -5.0;
			double CpuCapacityEntitlement = -5.0;
			double CpuCapacityDemand = -5.0;
			double CpuCapacityContention = -5.0;

			if ((htResourcePool != null) && (htResourcePool.size() > 0)) {
				Enumeration en = htResourcePool.keys();
				while (en.hasMoreElements()) {

					// Every per-pool value is reset here, so a metric missing for one pool never
					// carries over from the pool before it. The three counts restart at 0 rather
					// than -5.0, so a pool with no entry in the child tables reports 0.
					tot_virtual_machines = 0;
					Vms_powered_on = 0;
					childAlias = "";
					rpCount = 0;
					TotalCpuAvail = -5.0;
					RPCpuUnreservedForPool = -5.0;
					RPCpuLimit = -5.0;
					RPCpuReservation = -5.0;
					RPCpuReservationUsed = -5.0;
					RPCpuUSed = -5.0;
					RPMemoryUsed = -5.0;
					RPMemoryUnreservedForPool = -5.0;
					RPMemoryLimit = -5.0;
					RPMemoryReservation = -5.0;
					RPMemoryReservationUsed = -5.0;
					RPMemoryUsage = -5.0;
					RPCpuUsageWrtAvail = -5.0;
					RPCpuUsageWrtCapacity = -5.0;

					RPCpuCycles_Util = -5.0;
					RPActiveMem = -5.0;
					RPZeroMem = -5.0;
					RPSwappedMem = -5.0;
					RPOverheadMem = -5.0;
					RPBalloonMem = -5.0;
					RPSharedMemory = -5.0;
					RPMemoryGranted = -5.0;
					CpuCoreProvisioned = -5.0;
					CpuCoreContention = -5.0;
					CpuCapacityUsage = -5.0;
					CpuCapacityEntitlement = -5.0;
					CpuCapacityDemand = -5.0;
					CpuCapacityContention = -5.0;

					String rPoolName = (String) en.nextElement();
					Hashtable htRPerInfo = (Hashtable) htResourcePool.get(rPoolName);
					// The alias starts as the raw key and is replaced by the parent-qualified name
					// only when the pool appears in the child pool table.
					childAlias = rPoolName;

					if (htRPerInfo != null) {
						if (htRPerInfo.containsKey("RPCpuReservation")) {
							// Each metric is read only if its key exists. The value must be a
							// Double, or the cast throws; nothing here catches that, so the
							// exception propagates out of computeMeasures.
							RPCpuReservation = ((Double) htRPerInfo.get("RPCpuReservation")).doubleValue();
						}
						if (htRPerInfo.containsKey("RPCpuReservationUsed")) {
							RPCpuReservationUsed = ((Double) htRPerInfo.get("RPCpuReservationUsed")).doubleValue();
						}
						if (htRPerInfo.containsKey("RPCpuUnreservedForPool")) {
							RPCpuUnreservedForPool = ((Double) htRPerInfo.get("RPCpuUnreservedForPool")).doubleValue();
						}
						if (htRPerInfo.containsKey("RPCpuLimit")) {
							RPCpuLimit = ((Double) htRPerInfo.get("RPCpuLimit")).doubleValue();
						}
						if (htRPerInfo.containsKey("RPMemoryReservation")) {
							RPMemoryReservation = ((Double) htRPerInfo.get("RPMemoryReservation")).doubleValue();
						}
						if (htRPerInfo.containsKey("RPMemoryReservationUsed")) {
							RPMemoryReservationUsed = ((Double) htRPerInfo.get("RPMemoryReservationUsed")).doubleValue();
						}
						if (htRPerInfo.containsKey("RPMemoryUsed")) {
							RPMemoryUsed = ((Double) htRPerInfo.get("RPMemoryUsed")).doubleValue();
						}
						if (htRPerInfo.containsKey("RPMemoryUnreservedForPool")) {
							RPMemoryUnreservedForPool = ((Double) htRPerInfo.get("RPMemoryUnreservedForPool")).doubleValue();
						}
						if (htRPerInfo.containsKey("RPMemoryLimit")) {
							RPMemoryLimit = ((Double) htRPerInfo.get("RPMemoryLimit")).doubleValue();
						}
						if (htRPerInfo.containsKey("RPCpuCycles")) {
							RPCpuCycles_Util = ((Double) htRPerInfo.get("RPCpuCycles")).doubleValue();
						}
						if (htRPerInfo.containsKey("CpuUsageInMhz")) {
							RPCpuUSed = ((Double) htRPerInfo.get("CpuUsageInMhz")).doubleValue();
						}

						if (htRPerInfo.containsKey("CpuCoreCountProvisioned")) {
							CpuCoreProvisioned = ((Double) htRPerInfo.get("CpuCoreCountProvisioned")).doubleValue();
						}

						if (htRPerInfo.containsKey("CpuCoreCountContention")) {
							CpuCoreContention = ((Double) htRPerInfo.get("CpuCoreCountContention")).doubleValue();
							if (CpuCoreContention >= 0) {
								// Only non-negative readings are scaled, so -5.0 and other
								// negative markers stay as they are; for example, 250 becomes 2.5.
								CpuCoreContention = CpuCoreContention / 100;
							}
						}
						if (htRPerInfo.containsKey("CpuCapacityUsage")) {
							CpuCapacityUsage = ((Double) htRPerInfo.get("CpuCapacityUsage")).doubleValue();
						}

						if (htRPerInfo.containsKey("CpuCapacityEntitlement")) {
							CpuCapacityEntitlement = ((Double) htRPerInfo.get("CpuCapacityEntitlement")).doubleValue();
						}

						if (htRPerInfo.containsKey("CpuCapacityDemand")) {
							CpuCapacityDemand = ((Double) htRPerInfo.get("CpuCapacityDemand")).doubleValue();
						}
						if (htRPerInfo.containsKey("CpuCapacityContention")) {
							CpuCapacityContention = ((Double) htRPerInfo.get("CpuCapacityContention")).doubleValue();
							if (CpuCapacityContention >= 0) {
								// Same scaling as the core contention: 40 becomes 0.4.
								CpuCapacityContention = CpuCapacityContention / 100;
							}
						}

						if (htRPerInfo.containsKey("MemoryActive")) {
							RPActiveMem = ((Double) htRPerInfo.get("MemoryActive")).doubleValue();
						}
						if (htRPerInfo.containsKey("MemoryZero")) {
							RPZeroMem = ((Double) htRPerInfo.get("MemoryZero")).doubleValue();
						}
						if (htRPerInfo.containsKey("MemorySwapped")) {
							RPSwappedMem = ((Double) htRPerInfo.get("MemorySwapped")).doubleValue();
						}
						if (htRPerInfo.containsKey("MemoryOverhead")) {
							RPOverheadMem = ((Double) htRPerInfo.get("MemoryOverhead")).doubleValue();
						}
						if (htRPerInfo.containsKey("BalloonMemory")) {
							RPBalloonMem = ((Double) htRPerInfo.get("BalloonMemory")).doubleValue();
						}
						if (htRPerInfo.containsKey("SharedMemory")) {
							RPSharedMemory = ((Double) htRPerInfo.get("SharedMemory")).doubleValue();
						}
						if (htRPerInfo.containsKey("MemoryGranted")) {
							RPMemoryGranted = ((Double) htRPerInfo.get("MemoryGranted")).doubleValue();
						}
						if (htRPerInfo.containsKey("MemoryUsage")) {
							RPMemoryUsage = ((Double) htRPerInfo.get("MemoryUsage")).doubleValue();
						}
					}

					Vector vm_child = new Vector();
					// Keys are compared without regard to case, and the first match wins. vm_child
					// stays an empty Vector when no key matches.
					if (htResPoolChildVm != null) {
						Enumeration en1 = htResPoolChildVm.keys();
						while (en1.hasMoreElements()) {
							String vmPoolName = (String) en1.nextElement();
							if (vmPoolName.equalsIgnoreCase(rPoolName)) {
								vm_child = (Vector) htResPoolChildVm.get(vmPoolName);
								if (vm_child != null) {
									tot_virtual_machines = vm_child.size();
								}
								break;

							}
						}
					}

					Vector vm_child_On = new Vector();
					if (htResPoolChildVmPoweredOn != null) {
						Enumeration enPOn = htResPoolChildVmPoweredOn.keys();
						while (enPOn.hasMoreElements()) {
							String vmPoolNamePOn = (String) enPOn.nextElement();
							if (vmPoolNamePOn.equalsIgnoreCase(rPoolName)) {
								vm_child_On = (Vector) htResPoolChildVmPoweredOn.get(vmPoolNamePOn);
								if (vm_child_On != null) {
									Vms_powered_on = vm_child_On.size();
								}
								break;
							}
						}
					}

					if (htResPoolChildRP != null) {
						Enumeration en2 = htResPoolChildRP.keys();
						while (en2.hasMoreElements()) {
							String rPoolRPName = (String) en2.nextElement();

							if (rPoolRPName.equalsIgnoreCase(rPoolName)) {
								// Both arguments are the same pool name here, differing at most in
								// case. getInfo walks upward from that pool to build the qualified
								// alias.
								childAlias = getInfo(rPoolRPName, htResPoolChildRP, rPoolName);
								Vector rp_child = (Vector) htResPoolChildRP.get(rPoolRPName);
								if (rp_child != null) {
									rpCount = rp_child.size();
								}
								break;
							}
						}
					}

					if ((RPCpuReservation >= 0) && (RPCpuUnreservedForPool >= 0)) {
						// Available CPU is the unreserved amount plus the pool's own reservation,
						// computed only when both are non-negative; for example, 3000 + 1000 =
						// 4000.
						TotalCpuAvail = RPCpuUnreservedForPool + RPCpuReservation;
					}
					if ((RPCpuUSed >= 0) && (TotalCpuAvail > 0)) {
						// Usage against available CPU: 1000 used of 4000 gives 25.0. A
						// TotalCpuAvail of zero or -5.0 leaves this at -5.0.
						RPCpuUsageWrtAvail = (RPCpuUSed / TotalCpuAvail) * 100;
					}
					if ((RPCpuUSed >= 0) && (RPCpuCycles_Util > 0)) {
						// Usage against the RPCpuCycles reading: 1000 used with a reading of 2000
						// gives 50.0.
						RPCpuUsageWrtCapacity = (RPCpuUSed / RPCpuCycles_Util) * 100;
					}
					if (RPCpuLimit == -1) {
						// A limit of -1 is reported as -2, which stays distinct from the -5.0 used
						// for missing values.
						RPCpuLimit = -2.00;
					}
					if (RPMemoryLimit == -1) {
						RPMemoryLimit = -2.00;
					}
					if (RPCpuUsageWrtAvail > 100) {
						// Percentages over 100 are reported as -5.0, the same as a missing value;
						// for example, 4500 used of 4000 available.
						RPCpuUsageWrtAvail = -5.00;
					}
					if (RPCpuUsageWrtCapacity > 100) {
						RPCpuUsageWrtCapacity = -5.00;
					}

					// The order of the adds is the measure order. There are always 23 values, plus
					// six CPU core and capacity values only when measureCount is at least 24,
					// giving 29.
					ArrayList valueList = new ArrayList(measureCount);

					valueList.add(new Double(tot_virtual_machines));
					valueList.add(new Double(Vms_powered_on));
					valueList.add(new Double(rpCount));
					valueList.add(new Double(RPCpuUSed));
					valueList.add(new Double(RPCpuReservation));
					valueList.add(new Double(RPCpuReservationUsed));
					valueList.add(new Double(RPCpuUnreservedForPool));
					valueList.add(new Double(RPCpuUsageWrtAvail));
					valueList.add(new Double(RPCpuUsageWrtCapacity));
					valueList.add(new Double(RPCpuLimit));
					valueList.add(new Double(RPMemoryUsed));
					valueList.add(new Double(RPMemoryReservation));
					valueList.add(new Double(RPMemoryReservationUsed));
					valueList.add(new Double(RPMemoryUnreservedForPool));
					valueList.add(new Double(RPMemoryLimit));
					valueList.add(new Double(RPMemoryUsage));
					valueList.add(new Double(RPActiveMem));
					valueList.add(new Double(RPZeroMem));
					valueList.add(new Double(RPSwappedMem));
					valueList.add(new Double(RPOverheadMem));
					valueList.add(new Double(RPBalloonMem));
					valueList.add(new Double(RPSharedMemory));
					valueList.add(new Double(RPMemoryGranted));
					if (measureCount >= 24) {
						valueList.add(new Double(CpuCoreProvisioned));
						valueList.add(new Double(CpuCoreContention));
						valueList.add(new Double(CpuCapacityUsage));
						valueList.add(new Double(CpuCapacityEntitlement));
						valueList.add(new Double(CpuCapacityDemand));
						valueList.add(new Double(CpuCapacityContention));
					}
					// The drill-down tables use the same alias as the measure, and the drill-down
					// handlers look the VM vectors up by that alias.
					addNewMeasure(childAlias, valueList);
					DD_htResourcePoolChildVms.put(childAlias, vm_child);
					DD_htResourcePoolChildVmsPoweredOn.put(childAlias, vm_child_On);
				}
			}

		}

	}

	/**
	 * Builds the slash-separated path for a pool. It starts from the short name of subName. For
	 * every other key in htResPoolChildRP whose child list contains poolName (ignoring case), it
	 * recurses on that parent with the parent's short name prefixed. If more than one parent lists
	 * the pool, the parent enumerated last sets the result. Parent links must not form a loop, or
	 * the recursion never ends.
	 */
	public String getInfo(String poolName, Hashtable htResPoolChildRP, String subName) {

		// Example: key "x#*#Root" lists the child "x#*#Leaf". getInfo("x#*#Leaf", ht, "x#*#Leaf")
		// starts from "Leaf", finds Root as a parent and recurses with "Root/Leaf". Root has no
		// parent, so "Root/Leaf" is returned.
		String currentPoolName = poolName;
		String finalName = getName(subName);
		String data;
		Vector rp_child;

		Enumeration en2 = htResPoolChildRP.keys();
		while (en2.hasMoreElements()) {

			rp_child = null;
			data = (String) en2.nextElement();

			// A pool is never treated as its own parent.
			if (data.equalsIgnoreCase(poolName)) {
				continue;
			}

			rp_child = (Vector) htResPoolChildRP.get(data);
			if (rp_child != null) {
				int count = rp_child.size();
				for (int i = 0; i < count; i++) {
					String element = (String) rp_child.get(i);
					if (element.equalsIgnoreCase(currentPoolName)) {
						// prefix the parent pool's name and keep walking up
						finalName = getInfo(data, htResPoolChildRP, getName(data) + "/"
								+ finalName);
						// Stops scanning this parent's children once the pool is found; the outer
						// loop still checks the remaining keys.
						break;
					}
				}

			}

		}
		return finalName;
	}

	public String getName(String name) {

		String temp = "";
		// StringTokenizer treats '#' and '*' each as a separate delimiter, so "a#*#b" gives the
		// tokens a and b. One token is returned as is, two or more tokens give the second, and no
		// tokens give the empty string.
		StringTokenizer st = new StringTokenizer(name, "#*#");
		int count = st.countTokens();
		if (count == 1) {
			temp = st.nextToken();
		} else if (count >= 2) {
			st.nextToken();
			temp = st.nextToken();
		}
		return temp;
	}

	public static void main(String args[]) {
		EsxResourcePoolTest vmbs = new EsxResourcePoolTest(args);
		Hashtable vmsIP = new Hashtable();
		vmbs.computeMeasures(vmsIP);
	}
}
