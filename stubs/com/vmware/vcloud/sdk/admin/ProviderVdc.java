// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk.admin): not served by any registry; a provider VDC as read from a vCloud Director; fetching one needs the server, which cannot be reached.
package com.vmware.vcloud.sdk.admin;

import com.vmware.vcloud.api.rest.schema.ProviderVdcType;
import com.vmware.vcloud.api.rest.schema.ReferenceType;
import com.vmware.vcloud.sdk.VCloudException;
import com.vmware.vcloud.sdk.VcloudClient;

public class ProviderVdc {
	private ProviderVdcType resource;

	public static ProviderVdc getProviderVdcByReference(VcloudClient client, ReferenceType ref) throws VCloudException {
		throw VCloudException.unreachable(ref);
	}

	public ProviderVdcType getResource() {
		return resource;
	}
}
