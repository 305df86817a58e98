// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class VsanHostClusterStatus {
	private String health;
	private VsanHostClusterStatusState nodeState;

	public String getHealth() {
		return health;
	}

	public VsanHostClusterStatusState getNodeState() {
		return nodeState;
	}
}
