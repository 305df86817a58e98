// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk.admin.extensions): not served by any registry; a datastore as read from a vCloud Director; fetching one needs the server, which cannot be reached.
package com.vmware.vcloud.sdk.admin.extensions;

import com.vmware.vcloud.api.rest.schema.ReferenceType;
import com.vmware.vcloud.api.rest.schema.extension.DatastoreType;
import com.vmware.vcloud.api.rest.schema.extension.VimObjectRefType;
import com.vmware.vcloud.sdk.VCloudException;
import com.vmware.vcloud.sdk.VcloudClient;

public class VMWDatastore {
	private DatastoreType resource;
	private VimObjectRefType datastoreVimRef;

	public static VMWDatastore getVMWDatastoreByReference(VcloudClient client, ReferenceType ref) throws VCloudException {
		throw VCloudException.unreachable(ref);
	}

	public DatastoreType getResource() {
		return resource;
	}

	public VimObjectRefType getDatastoreVimRef() {
		return datastoreVimRef;
	}
}
