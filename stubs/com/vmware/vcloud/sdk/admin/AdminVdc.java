// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk.admin): not served by any registry; a VDC as read from a vCloud Director; fetching one needs the server, which cannot be reached.
package com.vmware.vcloud.sdk.admin;

import com.vmware.vcloud.api.rest.schema.AdminVdcType;
import com.vmware.vcloud.api.rest.schema.ReferenceType;
import com.vmware.vcloud.sdk.VCloudException;
import com.vmware.vcloud.sdk.VcloudClient;
import java.util.HashMap;

public class AdminVdc {
	private AdminVdcType resource;
	private ReferenceType providerVdcRef;
	private HashMap<String,ReferenceType> vappRefsByName;

	public static AdminVdc getAdminVdcByReference(VcloudClient client, ReferenceType ref) throws VCloudException {
		throw VCloudException.unreachable(ref);
	}

	public AdminVdcType getResource() {
		return resource;
	}

	public ReferenceType getProviderVdcRef() {
		return providerVdcRef;
	}

	public HashMap<String,ReferenceType> getVappRefsByName() {
		return vappRefsByName;
	}
}
