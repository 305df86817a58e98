// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class HostScsiDisk {
	private HostDiskDimensionsLba capacity;
	private Boolean ssd;

	public HostDiskDimensionsLba getCapacity() {
		return capacity;
	}

	public Boolean isSsd() {
		return ssd;
	}
}
