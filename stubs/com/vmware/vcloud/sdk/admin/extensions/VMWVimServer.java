// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk.admin.extensions): not served by any registry; a vCenter registered in a vCloud Director; fetching one or its pools and VMs needs the server, which cannot be reached.
package com.vmware.vcloud.sdk.admin.extensions;

import com.vmware.vcloud.api.rest.schema.ReferenceType;
import com.vmware.vcloud.api.rest.schema.TasksInProgressType;
import com.vmware.vcloud.api.rest.schema.extension.ResourcePoolType;
import com.vmware.vcloud.api.rest.schema.extension.VimServerType;
import com.vmware.vcloud.api.rest.schema.extension.VmObjectRefType;
import com.vmware.vcloud.sdk.VCloudException;
import com.vmware.vcloud.sdk.VcloudClient;
import java.util.HashMap;

public class VMWVimServer {
	private VimServerType resource;
	private TasksInProgressType tasks;

	public static VMWVimServer getVMWVimServerByReference(VcloudClient client, ReferenceType ref) throws VCloudException {
		throw VCloudException.unreachable(ref);
	}

	public static HashMap<String, ResourcePoolType> getResourcePools(VcloudClient client, ReferenceType ref) throws VCloudException {
		throw VCloudException.unreachable(ref);
	}

	public HashMap<String, VmObjectRefType> getVms() throws VCloudException {
		throw VCloudException.unreachable(resource == null ? null : resource.getName());
	}

	public VimServerType getResource() {
		return resource;
	}

	public TasksInProgressType getTasks() {
		return tasks;
	}
}
