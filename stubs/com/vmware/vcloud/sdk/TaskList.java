// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk): not served by any registry; a task list as read from a vCloud Director; fetching one needs the server, which cannot be reached.
package com.vmware.vcloud.sdk;

import com.vmware.vcloud.api.rest.schema.ReferenceType;
import java.util.ArrayList;
import java.util.List;

public class TaskList {
	private List<Task> tasks;

	public static TaskList getTaskListByReference(VcloudClient client, ReferenceType ref) throws VCloudException {
		throw VCloudException.unreachable(ref);
	}

	public List<Task> getTasks() {
		if (tasks == null) {
			tasks = new ArrayList<Task>();
		}
		return tasks;
	}
}
