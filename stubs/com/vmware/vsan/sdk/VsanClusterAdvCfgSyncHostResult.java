// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class VsanClusterAdvCfgSyncHostResult {
	private String hostname;
	private String value;

	public String getHostname() {
		return hostname;
	}

	public String getValue() {
		return value;
	}
}
