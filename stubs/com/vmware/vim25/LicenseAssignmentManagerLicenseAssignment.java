// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class LicenseAssignmentManagerLicenseAssignment {
	private String entityId;
	private String scope;
	private String entityDisplayName;
	private LicenseManagerLicenseInfo assignedLicense;
	private List<KeyAnyValue> properties;

	public String getEntityId() {
		return entityId;
	}

	public String getScope() {
		return scope;
	}

	public String getEntityDisplayName() {
		return entityDisplayName;
	}

	public LicenseManagerLicenseInfo getAssignedLicense() {
		return assignedLicense;
	}

	public List<KeyAnyValue> getProperties() {
		if (properties == null) {
			properties = new ArrayList<KeyAnyValue>();
		}
		return properties;
	}
}
