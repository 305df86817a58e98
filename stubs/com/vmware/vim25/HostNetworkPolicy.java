// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class HostNetworkPolicy {
	private HostNetworkSecurityPolicy security;
	private HostNicTeamingPolicy nicTeaming;
	private HostNetworkTrafficShapingPolicy shapingPolicy;

	public HostNetworkSecurityPolicy getSecurity() {
		return security;
	}

	public HostNicTeamingPolicy getNicTeaming() {
		return nicTeaming;
	}

	public HostNetworkTrafficShapingPolicy getShapingPolicy() {
		return shapingPolicy;
	}
}
