// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema.extension): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema.extension;

public class ResourcePoolType {
	private String moRef;
	private String description;
	private VimObjectRefsType dataStoreRefs;

	public String getMoRef() {
		return moRef;
	}

	public String getDescription() {
		return description;
	}

	public VimObjectRefsType getDataStoreRefs() {
		return dataStoreRefs;
	}
}
