// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class ResourceConfigSpec {
	private ResourceAllocationInfo cpuAllocation;
	private ResourceAllocationInfo memoryAllocation;

	public ResourceAllocationInfo getCpuAllocation() {
		return cpuAllocation;
	}

	public ResourceAllocationInfo getMemoryAllocation() {
		return memoryAllocation;
	}
}
