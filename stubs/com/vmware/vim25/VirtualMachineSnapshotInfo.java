// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class VirtualMachineSnapshotInfo {
	private List<VirtualMachineSnapshotTree> rootSnapshotList;

	public List<VirtualMachineSnapshotTree> getRootSnapshotList() {
		if (rootSnapshotList == null) {
			rootSnapshotList = new ArrayList<VirtualMachineSnapshotTree>();
		}
		return rootSnapshotList;
	}
}
