// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class VsanPhysicalDiskHealth {
	private String name;
	private String uuid;
	private boolean inCmmds;
	private Integer congestionValue;
	private String congestionArea;
	private String congestionHealth;
	private String metadataHealth;
	private String operationalHealthDescription;
	private String operationalHealth;
	private String capacityHealth;
	private Long capacity;
	private Long usedCapacity;
	private Long reservedCapacity;
	private String compLimitHealth;
	private Long maxComponents;
	private Long usedComponents;
	private HostScsiDisk scsiDisk;

	public String getName() {
		return name;
	}

	public String getUuid() {
		return uuid;
	}

	public boolean isInCmmds() {
		return inCmmds;
	}

	public Integer getCongestionValue() {
		return congestionValue;
	}

	public String getCongestionArea() {
		return congestionArea;
	}

	public String getCongestionHealth() {
		return congestionHealth;
	}

	public String getMetadataHealth() {
		return metadataHealth;
	}

	public String getOperationalHealthDescription() {
		return operationalHealthDescription;
	}

	public String getOperationalHealth() {
		return operationalHealth;
	}

	public String getCapacityHealth() {
		return capacityHealth;
	}

	public Long getCapacity() {
		return capacity;
	}

	public Long getUsedCapacity() {
		return usedCapacity;
	}

	public Long getReservedCapacity() {
		return reservedCapacity;
	}

	public String getCompLimitHealth() {
		return compLimitHealth;
	}

	public Long getMaxComponents() {
		return maxComponents;
	}

	public Long getUsedComponents() {
		return usedComponents;
	}

	public HostScsiDisk getScsiDisk() {
		return scsiDisk;
	}
}
