// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class HostMultipathStateInfoPath {
	private String name;
	private String pathState;

	public String getName() {
		return name;
	}

	public String getPathState() {
		return pathState;
	}
}
