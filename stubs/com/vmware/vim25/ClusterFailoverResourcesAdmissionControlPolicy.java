// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class ClusterFailoverResourcesAdmissionControlPolicy extends ClusterDasAdmissionControlPolicy {
	private int cpuFailoverResourcesPercent;
	private int memoryFailoverResourcesPercent;

	public int getCpuFailoverResourcesPercent() {
		return cpuFailoverResourcesPercent;
	}

	public int getMemoryFailoverResourcesPercent() {
		return memoryFailoverResourcesPercent;
	}
}
