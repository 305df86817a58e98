// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class LicenseReservationInfo {
	private String key;
	private LicenseReservationInfoState state;

	public String getKey() {
		return key;
	}

	public LicenseReservationInfoState getState() {
		return state;
	}
}
