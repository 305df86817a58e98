// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class HostRuntimeInfo {
	private HostSystemConnectionState connectionState;
	private HostSystemPowerState powerState;
	private String standbyMode;
	private boolean inMaintenanceMode;
	private ClusterDasFdmHostState dasHostState;

	public HostSystemConnectionState getConnectionState() {
		return connectionState;
	}

	public HostSystemPowerState getPowerState() {
		return powerState;
	}

	public String getStandbyMode() {
		return standbyMode;
	}

	public boolean isInMaintenanceMode() {
		return inMaintenanceMode;
	}

	public ClusterDasFdmHostState getDasHostState() {
		return dasHostState;
	}
}
