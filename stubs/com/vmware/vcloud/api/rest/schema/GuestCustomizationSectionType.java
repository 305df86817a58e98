// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema;

public class GuestCustomizationSectionType {
	private Boolean adminPasswordAuto;
	private String computerName;
	private String virtualMachineId;

	public Boolean isAdminPasswordAuto() {
		return adminPasswordAuto;
	}

	public String getComputerName() {
		return computerName;
	}

	public String getVirtualMachineId() {
		return virtualMachineId;
	}
}
