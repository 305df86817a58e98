// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema;

public class AdminVdcType {
	private String href;
	private String name;
	private Integer status;
	private Boolean isEnabled;
	private String allocationModel;
	private AvailableNetworksType availableNetworks;
	private ComputeCapacityType computeCapacity;
	private ReferenceType networkPoolReference;
	private Integer networkQuota;
	private Integer nicQuota;
	private ResourceEntitiesType resourceEntities;
	private Double resourceGuaranteedCpu;
	private Double resourceGuaranteedMemory;
	private CapacityWithUsageType storageCapacity;
	private TasksInProgressType tasks;
	private Long vCpuInMhz;
	private Integer vmQuota;
	private Boolean isThinProvision;

	public String getHref() {
		return href;
	}

	public String getName() {
		return name;
	}

	public Integer getStatus() {
		return status;
	}

	public Boolean isIsEnabled() {
		return isEnabled;
	}

	public String getAllocationModel() {
		return allocationModel;
	}

	public AvailableNetworksType getAvailableNetworks() {
		return availableNetworks;
	}

	public ComputeCapacityType getComputeCapacity() {
		return computeCapacity;
	}

	public ReferenceType getNetworkPoolReference() {
		return networkPoolReference;
	}

	public Integer getNetworkQuota() {
		return networkQuota;
	}

	public Integer getNicQuota() {
		return nicQuota;
	}

	public ResourceEntitiesType getResourceEntities() {
		return resourceEntities;
	}

	public Double getResourceGuaranteedCpu() {
		return resourceGuaranteedCpu;
	}

	public Double getResourceGuaranteedMemory() {
		return resourceGuaranteedMemory;
	}

	public CapacityWithUsageType getStorageCapacity() {
		return storageCapacity;
	}

	public TasksInProgressType getTasks() {
		return tasks;
	}

	public Long getVCpuInMhz() {
		return vCpuInMhz;
	}

	public Integer getVmQuota() {
		return vmQuota;
	}

	public Boolean isIsThinProvision() {
		return isThinProvision;
	}
}
