// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class VsanHostConfigInfo {
	private ManagedObjectReference hostSystem;
	private Boolean enabled;
	private VsanHostConfigInfoClusterInfo clusterInfo;
	private VsanHostFaultDomainInfo faultDomainInfo;

	public ManagedObjectReference getHostSystem() {
		return hostSystem;
	}

	public Boolean isEnabled() {
		return enabled;
	}

	public VsanHostConfigInfoClusterInfo getClusterInfo() {
		return clusterInfo;
	}

	public VsanHostFaultDomainInfo getFaultDomainInfo() {
		return faultDomainInfo;
	}
}
