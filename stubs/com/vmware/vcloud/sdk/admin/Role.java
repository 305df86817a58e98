// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk.admin): not served by any registry; a role as read from a vCloud Director; fetching one needs the server, which cannot be reached.
package com.vmware.vcloud.sdk.admin;

import com.vmware.vcloud.api.rest.schema.ReferenceType;
import com.vmware.vcloud.api.rest.schema.RoleType;
import com.vmware.vcloud.sdk.VCloudException;
import com.vmware.vcloud.sdk.VcloudClient;

public class Role {
	private RoleType resource;

	public static Role getRoleByReference(VcloudClient client, ReferenceType ref) throws VCloudException {
		throw VCloudException.unreachable(ref);
	}

	public RoleType getResource() {
		return resource;
	}
}
