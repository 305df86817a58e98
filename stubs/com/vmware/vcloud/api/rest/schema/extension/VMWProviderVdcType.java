// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema.extension): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema.extension;

import com.vmware.vcloud.api.rest.schema.ProviderVdcCapacityType;
import com.vmware.vcloud.api.rest.schema.RootComputeCapacityType;

public class VMWProviderVdcType {
	private String name;
	private Integer status;
	private Boolean isEnabled;
	private RootComputeCapacityType computeCapacity;
	private ProviderVdcCapacityType storageCapacity;

	public String getName() {
		return name;
	}

	public Integer getStatus() {
		return status;
	}

	public Boolean isIsEnabled() {
		return isEnabled;
	}

	public RootComputeCapacityType getComputeCapacity() {
		return computeCapacity;
	}

	public ProviderVdcCapacityType getStorageCapacity() {
		return storageCapacity;
	}
}
