// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class VsanHostDiskResult {
	private HostScsiDisk disk;
	private String vsanUuid;

	public HostScsiDisk getDisk() {
		return disk;
	}

	public String getVsanUuid() {
		return vsanUuid;
	}
}
