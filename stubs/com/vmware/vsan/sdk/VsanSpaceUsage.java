// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class VsanSpaceUsage {
	private long totalCapacityB;
	private Long freeCapacityB;
	private VsanObjectSpaceSummary spaceOverview;
	private VsanSpaceUsageDetailResult spaceDetail;

	public long getTotalCapacityB() {
		return totalCapacityB;
	}

	public Long getFreeCapacityB() {
		return freeCapacityB;
	}

	public VsanObjectSpaceSummary getSpaceOverview() {
		return spaceOverview;
	}

	public VsanSpaceUsageDetailResult getSpaceDetail() {
		return spaceDetail;
	}
}
