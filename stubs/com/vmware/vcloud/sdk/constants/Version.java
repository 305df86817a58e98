// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk.constants): not served by any registry; the API versions a client can be made for.
package com.vmware.vcloud.sdk.constants;

public enum Version {
	V1_5("1.5");

	private final String value;

	Version(String v) {
		value = v;
	}

	public String value() {
		return value;
	}
}
