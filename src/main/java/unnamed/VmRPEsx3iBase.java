package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the resource pool test: the resource pools of the ESX host with their child pools,
 * their VMs, their CPU reservations and their performance counters.
 */
class VmRPEsx3iBase extends VmEsx3iBase {

	/** pool -> ArrayList of its child pools ("compute resource#*#pool" when isListAllPools) */
	public Hashtable htResourcePoolChildRPDetails = new Hashtable();
	/** pool -> ArrayList of the names of its VMs */
	public Hashtable htResourcePoolGuestDetails = new Hashtable();
	/** pool -> Long CPU (MHz) still unreserved for the pool */
	public Hashtable htResourcePoolCpuUnreserved = new Hashtable();
	/** pool -> Long CPU (MHz) reserved and used */
	public Hashtable htResourcePoolCpuReserved = new Hashtable();
	/**
	 * Through a virtual center the pools of several compute resources can share names, so the
	 * child pool table names each pool with its compute resource.
	 */
	public boolean isListAllPools = false;

	public VmRPEsx3iBase(String[] args) {
		super(args);
		isListAllPools = isConnectedThroughVC;
	}

	/**
	 * Collects the data of the host, then fills the resource pool tables from it.
	 */
	public boolean getData() {
		boolean status = super.getData();

		htResourcePoolChildRPDetails = new Hashtable();
		htResourcePoolGuestDetails = new Hashtable();
		htResourcePoolCpuUnreserved = new Hashtable();
		htResourcePoolCpuReserved = new Hashtable();
		if (!status) {
			return status;
		}

		Enumeration pools = htResourcePoolDetails.keys();
		while (pools.hasMoreElements()) {
			String pool = (String) pools.nextElement();
			ArrayList details = (ArrayList) htResourcePoolDetails.get(pool);
			String owner = "";
			if (details != null && details.size() >= 3) {
				owner = (String) details.get(0);
				htResourcePoolCpuReserved.put(pool, details.get(1));
				htResourcePoolCpuUnreserved.put(pool, details.get(2));
			}

			ArrayList children = new ArrayList();
			Vector childPools = (Vector) htResourcePoolChildRps.get(pool);
			for (int i = 0; childPools != null && i < childPools.size(); i++) {
				String child = (String) childPools.get(i);
				children.add(isListAllPools ? owner + "#*#" + child : child);
			}
			htResourcePoolChildRPDetails.put(isListAllPools ? owner + "#*#" + pool : pool, children);

			ArrayList guests = new ArrayList();
			Vector vms = (Vector) htResourcePoolChildVms.get(pool);
			if (vms != null) {
				guests.addAll(vms);
			}
			htResourcePoolGuestDetails.put(pool, guests);
		}
		return status;
	}

	/**
	 * The counters of the resource pools: pool -> counter group key ("cpu", "mem") -> "Group
	 * label Counter label" (e.g. "CPU Usage in MHz") -> Double.
	 */
	public Hashtable getPerformanceData() {
		return htResourcePoolPerfByGroup;
	}
}
