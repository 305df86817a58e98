// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class HostVirtualNic {
	private String device;
	private String portgroup;
	private HostVirtualNicSpec spec;

	public String getDevice() {
		return device;
	}

	public String getPortgroup() {
		return portgroup;
	}

	public HostVirtualNicSpec getSpec() {
		return spec;
	}
}
