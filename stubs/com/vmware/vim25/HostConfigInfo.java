// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class HostConfigInfo {
	private ManagedObjectReference host;
	private HostNetworkInfo network;

	public ManagedObjectReference getHost() {
		return host;
	}

	public HostNetworkInfo getNetwork() {
		return network;
	}
}
