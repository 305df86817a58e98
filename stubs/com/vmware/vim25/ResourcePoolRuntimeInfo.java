// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class ResourcePoolRuntimeInfo {
	private ResourcePoolResourceUsage memory;
	private ResourcePoolResourceUsage cpu;
	private ManagedEntityStatus overallStatus;

	public ResourcePoolResourceUsage getMemory() {
		return memory;
	}

	public ResourcePoolResourceUsage getCpu() {
		return cpu;
	}

	public ManagedEntityStatus getOverallStatus() {
		return overallStatus;
	}
}
