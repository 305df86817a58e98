// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk.admin): not served by any registry; a user as read from a vCloud Director; fetching one needs the server, which cannot be reached.
package com.vmware.vcloud.sdk.admin;

import com.vmware.vcloud.api.rest.schema.ReferenceType;
import com.vmware.vcloud.api.rest.schema.UserType;
import com.vmware.vcloud.sdk.VCloudException;
import com.vmware.vcloud.sdk.VcloudClient;
import java.util.HashMap;

public class User {
	private UserType resource;
	private ReferenceType roleReference;
	private HashMap<String,ReferenceType> groupRefsByName;

	public static User getUserByReference(VcloudClient client, ReferenceType ref) throws VCloudException {
		throw VCloudException.unreachable(ref);
	}

	public UserType getResource() {
		return resource;
	}

	public ReferenceType getRoleReference() {
		return roleReference;
	}

	public HashMap<String,ReferenceType> getGroupRefsByName() {
		return groupRefsByName;
	}
}
