// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class HostScsiDiskPartition {
	private String diskName;
	private int partition;

	public String getDiskName() {
		return diskName;
	}

	public int getPartition() {
		return partition;
	}
}
