// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class VsanClusterWhatifHostFailuresResult {
	private long totalUsedCapacityB;
	private long totalCapacityB;
	private long totalRcReservationB;
	private long totalRcSizeB;
	private long usedComponents;
	private long totalComponents;
	private String componentLimitHealth;
	private String diskFreeSpaceHealth;
	private String rcFreeReservationHealth;

	public long getTotalUsedCapacityB() {
		return totalUsedCapacityB;
	}

	public long getTotalCapacityB() {
		return totalCapacityB;
	}

	public long getTotalRcReservationB() {
		return totalRcReservationB;
	}

	public long getTotalRcSizeB() {
		return totalRcSizeB;
	}

	public long getUsedComponents() {
		return usedComponents;
	}

	public long getTotalComponents() {
		return totalComponents;
	}

	public String getComponentLimitHealth() {
		return componentLimitHealth;
	}

	public String getDiskFreeSpaceHealth() {
		return diskFreeSpaceHealth;
	}

	public String getRcFreeReservationHealth() {
		return rcFreeReservationHealth;
	}
}
