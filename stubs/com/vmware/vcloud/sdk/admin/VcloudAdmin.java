// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk.admin): not served by any registry; the admin view of a vCloud Director, holding the references read from it.
package com.vmware.vcloud.sdk.admin;

import com.vmware.vcloud.api.rest.schema.ReferenceType;
import java.util.HashMap;

public class VcloudAdmin {
	private HashMap<String,ReferenceType> adminOrgRefsByName;

	public HashMap<String,ReferenceType> getAdminOrgRefsByName() {
		return adminOrgRefsByName;
	}
}
