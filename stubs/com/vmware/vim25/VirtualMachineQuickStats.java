// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class VirtualMachineQuickStats {
	private Integer overallCpuDemand;
	private Integer hostMemoryUsage;
	private Integer privateMemory;
	private Integer distributedCpuEntitlement;
	private Integer distributedMemoryEntitlement;
	private Integer staticCpuEntitlement;
	private Integer staticMemoryEntitlement;
	private Integer consumedOverheadMemory;
	private Long compressedMemory;

	public Integer getOverallCpuDemand() {
		return overallCpuDemand;
	}

	public Integer getHostMemoryUsage() {
		return hostMemoryUsage;
	}

	public Integer getPrivateMemory() {
		return privateMemory;
	}

	public Integer getDistributedCpuEntitlement() {
		return distributedCpuEntitlement;
	}

	public Integer getDistributedMemoryEntitlement() {
		return distributedMemoryEntitlement;
	}

	public Integer getStaticCpuEntitlement() {
		return staticCpuEntitlement;
	}

	public Integer getStaticMemoryEntitlement() {
		return staticMemoryEntitlement;
	}

	public Integer getConsumedOverheadMemory() {
		return consumedOverheadMemory;
	}

	public Long getCompressedMemory() {
		return compressedMemory;
	}
}
