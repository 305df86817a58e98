// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class VirtualMachineSummary {
	private VirtualMachineConfigSummary config;
	private VirtualMachineQuickStats quickStats;

	public VirtualMachineConfigSummary getConfig() {
		return config;
	}

	public VirtualMachineQuickStats getQuickStats() {
		return quickStats;
	}
}
