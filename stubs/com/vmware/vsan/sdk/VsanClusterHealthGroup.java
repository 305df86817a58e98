// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

public class VsanClusterHealthGroup {
	private String groupName;
	private List<VsanClusterHealthTest> groupTests;

	public String getGroupName() {
		return groupName;
	}

	public List<VsanClusterHealthTest> getGroupTests() {
		if (groupTests == null) {
			groupTests = new ArrayList<VsanClusterHealthTest>();
		}
		return groupTests;
	}
}
