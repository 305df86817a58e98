// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk.constants): not served by any registry; the status of a vApp as the server reports it (values come only from a server).
package com.vmware.vcloud.sdk.constants;

public enum VappStatus {
	;

	private final int value;

	VappStatus(int v) {
		value = v;
	}

	public int value() {
		return value;
	}
}
