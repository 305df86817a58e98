// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema.ovf): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema.ovf;

public class MsgType {
	private String value;

	public String getValue() {
		return value;
	}
}
