// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class VsanClusterConfigInfoHostDefaultInfo {
	private String uuid;
	private Boolean autoClaimStorage;

	public String getUuid() {
		return uuid;
	}

	public Boolean isAutoClaimStorage() {
		return autoClaimStorage;
	}
}
