// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema.extension): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema.extension;

import com.vmware.vcloud.api.rest.schema.ReferenceType;

public class VimObjectRefType {
	private ReferenceType vimServerRef;
	private String moRef;

	public ReferenceType getVimServerRef() {
		return vimServerRef;
	}

	public String getMoRef() {
		return moRef;
	}
}
