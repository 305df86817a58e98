// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema;

public class RootComputeCapacityType {
	private ProviderVdcCapacityType cpu;
	private ProviderVdcCapacityType memory;
	private Boolean isElastic;
	private Boolean isHA;

	public ProviderVdcCapacityType getCpu() {
		return cpu;
	}

	public ProviderVdcCapacityType getMemory() {
		return memory;
	}

	public Boolean isIsElastic() {
		return isElastic;
	}

	public Boolean isIsHA() {
		return isHA;
	}
}
