// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class ResourceAllocationInfo {
	private Long reservation;
	private Boolean expandableReservation;
	private Long limit;
	private SharesInfo shares;

	public Long getReservation() {
		return reservation;
	}

	public Boolean isExpandableReservation() {
		return expandableReservation;
	}

	public Long getLimit() {
		return limit;
	}

	public SharesInfo getShares() {
		return shares;
	}
}
