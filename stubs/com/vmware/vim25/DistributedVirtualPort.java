// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class DistributedVirtualPort {
	private String key;
	private DVPortConfigInfo config;
	private String portgroupKey;
	private DistributedVirtualSwitchPortConnectee connectee;
	private DVPortState state;

	public String getKey() {
		return key;
	}

	public DVPortConfigInfo getConfig() {
		return config;
	}

	public String getPortgroupKey() {
		return portgroupKey;
	}

	public DistributedVirtualSwitchPortConnectee getConnectee() {
		return connectee;
	}

	public DVPortState getState() {
		return state;
	}
}
