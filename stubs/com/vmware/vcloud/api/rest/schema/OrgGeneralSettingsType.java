// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema;

public class OrgGeneralSettingsType {
	private Boolean canPublishCatalogs;
	private Integer deployedVMQuota;
	private Integer storedVmQuota;
	private Boolean useServerBootSequence;
	private Integer delayAfterPowerOnSeconds;

	public Boolean isCanPublishCatalogs() {
		return canPublishCatalogs;
	}

	public Integer getDeployedVMQuota() {
		return deployedVMQuota;
	}

	public Integer getStoredVmQuota() {
		return storedVmQuota;
	}

	public Boolean isUseServerBootSequence() {
		return useServerBootSequence;
	}

	public Integer getDelayAfterPowerOnSeconds() {
		return delayAfterPowerOnSeconds;
	}
}
