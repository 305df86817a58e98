// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class LicenseFeatureInfo {
	private String featureName;
	private String featureDescription;
	private Boolean edition;

	public String getFeatureName() {
		return featureName;
	}

	public String getFeatureDescription() {
		return featureDescription;
	}

	public Boolean isEdition() {
		return edition;
	}
}
