// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk.admin.extensions): not served by any registry; the admin extension view of a vCloud Director, holding the references read from it.
package com.vmware.vcloud.sdk.admin.extensions;

import com.vmware.vcloud.api.rest.schema.ReferenceType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VcloudAdminExtension {
	private List<ReferenceType> vMWDatastoreRefs;
	private HashMap<String,ReferenceType> vMWHostRefsByName;
	private HashMap<String,ReferenceType> vMWProviderVdcRefsByName;
	private HashMap<String,ReferenceType> vMWVimServerRefsByName;

	public List<ReferenceType> getVMWDatastoreRefs() {
		if (vMWDatastoreRefs == null) {
			vMWDatastoreRefs = new ArrayList<ReferenceType>();
		}
		return vMWDatastoreRefs;
	}

	public HashMap<String,ReferenceType> getVMWHostRefsByName() {
		return vMWHostRefsByName;
	}

	public HashMap<String,ReferenceType> getVMWProviderVdcRefsByName() {
		return vMWProviderVdcRefsByName;
	}

	public HashMap<String,ReferenceType> getVMWVimServerRefsByName() {
		return vMWVimServerRefsByName;
	}
}
