// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class HostMultipathInfoPath {
	private String name;
	private String lun;

	public String getName() {
		return name;
	}

	public String getLun() {
		return lun;
	}
}
