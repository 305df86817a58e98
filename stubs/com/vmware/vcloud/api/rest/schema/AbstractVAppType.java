// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema;

public class AbstractVAppType {
	private String name;
	private Integer status;
	private Boolean deployed;

	public String getName() {
		return name;
	}

	public Integer getStatus() {
		return status;
	}

	public Boolean isDeployed() {
		return deployed;
	}
}
