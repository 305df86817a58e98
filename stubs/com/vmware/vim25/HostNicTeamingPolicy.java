// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class HostNicTeamingPolicy {
	private String policy;
	private Boolean reversePolicy;
	private Boolean notifySwitches;
	private Boolean rollingOrder;
	private HostNicFailureCriteria failureCriteria;
	private HostNicOrderPolicy nicOrder;

	public String getPolicy() {
		return policy;
	}

	public Boolean isReversePolicy() {
		return reversePolicy;
	}

	public Boolean isNotifySwitches() {
		return notifySwitches;
	}

	public Boolean isRollingOrder() {
		return rollingOrder;
	}

	public HostNicFailureCriteria getFailureCriteria() {
		return failureCriteria;
	}

	public HostNicOrderPolicy getNicOrder() {
		return nicOrder;
	}
}
