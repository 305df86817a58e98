// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class LicenseManagerEvaluationInfo {
	private List<KeyAnyValue> properties;

	public List<KeyAnyValue> getProperties() {
		if (properties == null) {
			properties = new ArrayList<KeyAnyValue>();
		}
		return properties;
	}
}
