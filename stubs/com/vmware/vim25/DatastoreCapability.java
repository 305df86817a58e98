// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class DatastoreCapability {
	private boolean directoryHierarchySupported;
	private boolean rawDiskMappingsSupported;
	private boolean perFileThinProvisioningSupported;

	public boolean isDirectoryHierarchySupported() {
		return directoryHierarchySupported;
	}

	public boolean isRawDiskMappingsSupported() {
		return rawDiskMappingsSupported;
	}

	public boolean isPerFileThinProvisioningSupported() {
		return perFileThinProvisioningSupported;
	}
}
