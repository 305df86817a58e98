// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk.constants): not served by any registry; the status of a VM as the server reports it (values come only from a server).
package com.vmware.vcloud.sdk.constants;

public enum VMStatus {
	;

	private final int value;

	VMStatus(int v) {
		value = v;
	}

	public int value() {
		return value;
	}
}
