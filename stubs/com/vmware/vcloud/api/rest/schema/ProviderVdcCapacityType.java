// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema;

public class ProviderVdcCapacityType {
	private String units;
	private Long allocation;
	private Long total;
	private Long used;
	private Long overhead;

	public String getUnits() {
		return units;
	}

	public Long getAllocation() {
		return allocation;
	}

	public Long getTotal() {
		return total;
	}

	public Long getUsed() {
		return used;
	}

	public Long getOverhead() {
		return overhead;
	}
}
