// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema.ovf): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema.ovf;

public class OperatingSystemSectionType {
	private MsgType description;
	private Integer id;

	public MsgType getDescription() {
		return description;
	}

	public Integer getId() {
		return id;
	}
}
