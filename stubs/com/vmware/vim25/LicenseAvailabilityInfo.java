// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class LicenseAvailabilityInfo {
	private LicenseFeatureInfo feature;
	private int total;
	private int available;

	public LicenseFeatureInfo getFeature() {
		return feature;
	}

	public int getTotal() {
		return total;
	}

	public int getAvailable() {
		return available;
	}
}
