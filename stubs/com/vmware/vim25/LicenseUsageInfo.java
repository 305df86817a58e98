// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class LicenseUsageInfo {
	private LicenseSource source;
	private boolean sourceAvailable;
	private List<LicenseReservationInfo> reservationInfo;
	private List<LicenseFeatureInfo> featureInfo;

	public LicenseSource getSource() {
		return source;
	}

	public boolean isSourceAvailable() {
		return sourceAvailable;
	}

	public List<LicenseReservationInfo> getReservationInfo() {
		if (reservationInfo == null) {
			reservationInfo = new ArrayList<LicenseReservationInfo>();
		}
		return reservationInfo;
	}

	public List<LicenseFeatureInfo> getFeatureInfo() {
		if (featureInfo == null) {
			featureInfo = new ArrayList<LicenseFeatureInfo>();
		}
		return featureInfo;
	}
}
