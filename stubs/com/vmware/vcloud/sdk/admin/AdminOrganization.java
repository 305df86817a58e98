// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk.admin): not served by any registry; an organization as read from a vCloud Director; fetching it or its settings needs the server, which cannot be reached.
package com.vmware.vcloud.sdk.admin;

import com.vmware.vcloud.api.rest.schema.OrgSettingsType;
import com.vmware.vcloud.api.rest.schema.ReferenceType;
import com.vmware.vcloud.sdk.VCloudException;
import com.vmware.vcloud.sdk.VcloudClient;
import java.util.HashMap;

public class AdminOrganization {
	private HashMap<String,ReferenceType> adminVdcRefsByName;
	private HashMap<String,ReferenceType> adminOrgNetworkRefsByName;
	private HashMap<String,ReferenceType> groupRefsByName;
	private HashMap<String,ReferenceType> userRefsByName;
	private ReferenceType taskListReference;

	public static AdminOrganization getAdminOrgByReference(VcloudClient client, ReferenceType ref) throws VCloudException {
		throw VCloudException.unreachable(ref);
	}

	public OrgSettingsType getOrgSettings() throws VCloudException {
		throw VCloudException.unreachable("vCloud Director");
	}

	public HashMap<String,ReferenceType> getAdminVdcRefsByName() {
		return adminVdcRefsByName;
	}

	public HashMap<String,ReferenceType> getAdminOrgNetworkRefsByName() {
		return adminOrgNetworkRefsByName;
	}

	public HashMap<String,ReferenceType> getGroupRefsByName() {
		return groupRefsByName;
	}

	public HashMap<String,ReferenceType> getUserRefsByName() {
		return userRefsByName;
	}

	public ReferenceType getTaskListReference() {
		return taskListReference;
	}
}
