// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema.extension): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema.extension;

public class VmObjectRefType {
	private String moRef;

	public String getMoRef() {
		return moRef;
	}
}
