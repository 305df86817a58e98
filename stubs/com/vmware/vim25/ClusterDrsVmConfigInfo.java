// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class ClusterDrsVmConfigInfo {
	private ManagedObjectReference key;
	private DrsBehavior behavior;

	public ManagedObjectReference getKey() {
		return key;
	}

	public DrsBehavior getBehavior() {
		return behavior;
	}
}
