package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base of the VM performance tests: the counters of the VMs of the ESX host, by VM and
 * instance, as lists of the values the tests report.
 */
public class VMWarePerfBase extends VmEsx3iBaseReal {

	public VMWarePerfBase(String[] args) {
		super(args);
		// these tests report with the older dynamic info
		isNewDynamicInfoTest = false;
	}

	public boolean getData() {
		return getRealData();
	}

	/** VM -> instance -> [cpu usage (average), cpu usage in MHz, cpu usage (maximum)] */
	public Hashtable get_VM_CPU_Data() {
		return getVmData("cpu", new String[] { "cpu usage (average)", "cpu usage in mhz", "cpu usage (maximum)" });
	}

	/** VM -> instance -> [memory consumed, memory overhead] */
	public Hashtable get_VM_Memory_Data() {
		return getVmData("mem", new String[] { "memory consumed", "memory overhead" });
	}

	/** VM -> instance -> [disk read rate, disk write rate] */
	public Hashtable get_VM_Disk_Data() {
		return getVmData("disk", new String[] { "disk read rate", "disk write rate" });
	}

	/** VM -> instance -> [network data receive rate, network data transmit rate] */
	public Hashtable get_VM_Net_Data() {
		return getVmData("net", new String[] { "network data receive rate", "network data transmit rate" });
	}

	/** VM -> Double power state (1 on, 0 off, 2 suspended) */
	public Hashtable get_VM_State_Data() {
		return htVmPowerState;
	}

	/**
	 * For each VM, the values of the given counters of one group by instance ("Total" for the
	 * whole VM); -5 for a counter that has no value.
	 */
	private Hashtable getVmData(String group, String[] labels) {
		Hashtable result = new Hashtable();
		if (measuresHash == null) {
			return result;
		}
		Enumeration entities = measuresHash.keys();
		while (entities.hasMoreElements()) {
			String vm = (String) entities.nextElement();
			if (vm.equals("host")) {
				continue;
			}
			Hashtable groups = (Hashtable) measuresHash.get(vm);
			Hashtable counters = groups == null ? null : (Hashtable) groups.get(group);
			if (counters == null) {
				continue;
			}
			Hashtable instances = new Hashtable();
			Enumeration keys = counters.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				int first = key.indexOf("#");
				int last = key.lastIndexOf("#");
				if (first < 0) {
					continue;
				}
				String label = key.substring(0, first);
				String instance = key.substring(last + 1);
				if (instance.length() == 0) {
					instance = "Total";
				}
				for (int i = 0; i < labels.length; i++) {
					if (!label.equalsIgnoreCase(labels[i])) {
						continue;
					}
					ArrayList values = (ArrayList) instances.get(instance);
					if (values == null) {
						values = new ArrayList();
						for (int j = 0; j < labels.length; j++) {
							values.add(new Double(-5));
						}
						instances.put(instance, values);
					}
					values.set(i, counters.get(key));
				}
			}
			if (instances.size() > 0) {
				result.put(vm, instances);
			}
		}
		return result;
	}
}
