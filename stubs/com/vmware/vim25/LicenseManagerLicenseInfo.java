// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class LicenseManagerLicenseInfo {
	private String licenseKey;
	private String editionKey;
	private String name;
	private int total;
	private Integer used;
	private String costUnit;
	private List<KeyAnyValue> properties;
	private List<KeyValue> labels;

	public String getLicenseKey() {
		return licenseKey;
	}

	public String getEditionKey() {
		return editionKey;
	}

	public String getName() {
		return name;
	}

	public int getTotal() {
		return total;
	}

	public Integer getUsed() {
		return used;
	}

	public String getCostUnit() {
		return costUnit;
	}

	public List<KeyAnyValue> getProperties() {
		if (properties == null) {
			properties = new ArrayList<KeyAnyValue>();
		}
		return properties;
	}

	public List<KeyValue> getLabels() {
		if (labels == null) {
			labels = new ArrayList<KeyValue>();
		}
		return labels;
	}
}
