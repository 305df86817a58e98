// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class ClusterDpmHostConfigInfo {
	private ManagedObjectReference key;
	private Boolean enabled;
	private DpmBehavior behavior;

	public ManagedObjectReference getKey() {
		return key;
	}

	public Boolean isEnabled() {
		return enabled;
	}

	public DpmBehavior getBehavior() {
		return behavior;
	}
}
