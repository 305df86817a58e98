// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class ResourcePoolResourceUsage {
	private long reservationUsed;
	private long unreservedForVm;
	private long overallUsage;

	public long getReservationUsed() {
		return reservationUsed;
	}

	public long getUnreservedForVm() {
		return unreservedForVm;
	}

	public long getOverallUsage() {
		return overallUsage;
	}
}
