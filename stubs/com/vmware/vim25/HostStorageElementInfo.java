// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class HostStorageElementInfo {
	private String name;
	private ElementDescription status;

	public String getName() {
		return name;
	}

	public ElementDescription getStatus() {
		return status;
	}
}
