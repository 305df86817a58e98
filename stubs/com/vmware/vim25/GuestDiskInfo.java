// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class GuestDiskInfo {
	private String diskPath;
	private Long capacity;
	private Long freeSpace;

	public String getDiskPath() {
		return diskPath;
	}

	public Long getCapacity() {
		return capacity;
	}

	public Long getFreeSpace() {
		return freeSpace;
	}
}
