// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class VirtualMachineRuntimeInfo {
	private ManagedObjectReference host;
	private VirtualMachineConnectionState connectionState;
	private VirtualMachinePowerState powerState;
	private Long memoryOverhead;

	public ManagedObjectReference getHost() {
		return host;
	}

	public VirtualMachineConnectionState getConnectionState() {
		return connectionState;
	}

	public VirtualMachinePowerState getPowerState() {
		return powerState;
	}

	public Long getMemoryOverhead() {
		return memoryOverhead;
	}
}
