// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema.extension): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema.extension;

public class DatastoreType {
	private String name;
	private Boolean enabled;
	private Boolean busy;
	private String vcDisplayName;
	private String mountHost;
	private Double provisionedSpaceGb;
	private Double requestedStorageGb;
	private Double totalCapacityGb;
	private Double usedCapacityGb;
	private Double usedCapacityPercent;

	public String getName() {
		return name;
	}

	public Boolean isEnabled() {
		return enabled;
	}

	public Boolean isBusy() {
		return busy;
	}

	public String getVcDisplayName() {
		return vcDisplayName;
	}

	public String getMountHost() {
		return mountHost;
	}

	public Double getProvisionedSpaceGb() {
		return provisionedSpaceGb;
	}

	public Double getRequestedStorageGb() {
		return requestedStorageGb;
	}

	public Double getTotalCapacityGb() {
		return totalCapacityGb;
	}

	public Double getUsedCapacityGb() {
		return usedCapacityGb;
	}

	public Double getUsedCapacityPercent() {
		return usedCapacityPercent;
	}
}
