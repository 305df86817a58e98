// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class AboutInfo {
	private String name;
	private String vendor;
	private String version;
	private String build;
	private String osType;
	private String productLineId;
	private String apiType;

	public String getName() {
		return name;
	}

	public String getVendor() {
		return vendor;
	}

	public String getVersion() {
		return version;
	}

	public String getBuild() {
		return build;
	}

	public String getOsType() {
		return osType;
	}

	public String getProductLineId() {
		return productLineId;
	}

	public String getApiType() {
		return apiType;
	}
}
