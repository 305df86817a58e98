// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema;

public class CapacityWithUsageType {
	private String units;
	private Long allocated;
	private long limit;
	private Long used;
	private Long overhead;

	public String getUnits() {
		return units;
	}

	public Long getAllocated() {
		return allocated;
	}

	public long getLimit() {
		return limit;
	}

	public Long getUsed() {
		return used;
	}

	public Long getOverhead() {
		return overhead;
	}
}
