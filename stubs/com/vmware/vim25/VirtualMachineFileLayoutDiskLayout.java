// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class VirtualMachineFileLayoutDiskLayout {
	private int key;
	private List<String> diskFile;

	public int getKey() {
		return key;
	}

	public List<String> getDiskFile() {
		if (diskFile == null) {
			diskFile = new ArrayList<String>();
		}
		return diskFile;
	}
}
