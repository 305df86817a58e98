// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk.admin.extensions): not served by any registry; a host as read from a vCloud Director; fetching one needs the server, which cannot be reached.
package com.vmware.vcloud.sdk.admin.extensions;

import com.vmware.vcloud.api.rest.schema.ReferenceType;
import com.vmware.vcloud.api.rest.schema.extension.HostType;
import com.vmware.vcloud.sdk.VCloudException;
import com.vmware.vcloud.sdk.VcloudClient;

public class VMWHost {
	private HostType resource;

	public static VMWHost getVMWHostByReference(VcloudClient client, ReferenceType ref) throws VCloudException {
		throw VCloudException.unreachable(ref);
	}

	public HostType getResource() {
		return resource;
	}
}
