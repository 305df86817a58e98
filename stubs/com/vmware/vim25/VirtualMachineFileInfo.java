// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class VirtualMachineFileInfo {
	private String vmPathName;
	private String snapshotDirectory;
	private String logDirectory;

	public String getVmPathName() {
		return vmPathName;
	}

	public String getSnapshotDirectory() {
		return snapshotDirectory;
	}

	public String getLogDirectory() {
		return logDirectory;
	}
}
