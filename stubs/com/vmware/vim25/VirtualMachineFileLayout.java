// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class VirtualMachineFileLayout {
	private List<VirtualMachineFileLayoutDiskLayout> disk;

	public List<VirtualMachineFileLayoutDiskLayout> getDisk() {
		if (disk == null) {
			disk = new ArrayList<VirtualMachineFileLayoutDiskLayout>();
		}
		return disk;
	}
}
