// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk): not served by any registry; a task as read from a vCloud Director; fetching one needs the server, which cannot be reached.
package com.vmware.vcloud.sdk;

import com.vmware.vcloud.api.rest.schema.ReferenceType;
import com.vmware.vcloud.api.rest.schema.TaskType;

public class Task {
	private ReferenceType reference;
	private ReferenceType orgReference;
	private ReferenceType userReference;
	private TaskType resource;

	public static Task getTaskByReference(VcloudClient client, ReferenceType ref) throws VCloudException {
		throw VCloudException.unreachable(ref);
	}

	public ReferenceType getReference() {
		return reference;
	}

	public ReferenceType getOrgReference() {
		return orgReference;
	}

	public ReferenceType getUserReference() {
		return userReference;
	}

	public TaskType getResource() {
		return resource;
	}
}
