// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk.admin.extensions): not served by any registry; a provider VDC as read from a vCloud Director; fetching one or its pools and hosts needs the server, which cannot be reached.
package com.vmware.vcloud.sdk.admin.extensions;

import com.vmware.vcloud.api.rest.schema.ReferenceType;
import com.vmware.vcloud.api.rest.schema.extension.VMWProviderVdcType;
import com.vmware.vcloud.api.rest.schema.extension.VimObjectRefType;
import com.vmware.vcloud.sdk.VCloudException;
import com.vmware.vcloud.sdk.VcloudClient;
import java.util.HashMap;

public class VMWProviderVdc {
	private VMWProviderVdcType resource;
	private HashMap<String,ReferenceType> adminVdcRefsByName;
	private HashMap<String,VimObjectRefType> datastoreVimRefsByMoref;

	public static VMWProviderVdc getVMWProviderVdcByReference(VcloudClient client, ReferenceType ref) throws VCloudException {
		throw VCloudException.unreachable(ref);
	}

	public HashMap<String, VimObjectRefType> getResourcePoolsByMoref() throws VCloudException {
		throw VCloudException.unreachable(resource == null ? null : resource.getName());
	}

	public HashMap<String, ReferenceType> getVMWHostRefsByName() throws VCloudException {
		throw VCloudException.unreachable(resource == null ? null : resource.getName());
	}

	public VMWProviderVdcType getResource() {
		return resource;
	}

	public HashMap<String,ReferenceType> getAdminVdcRefsByName() {
		return adminVdcRefsByName;
	}

	public HashMap<String,VimObjectRefType> getDatastoreVimRefsByMoref() {
		return datastoreVimRefsByMoref;
	}
}
