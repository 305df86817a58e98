// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class DistributedVirtualSwitchPortConnectee {
	private ManagedObjectReference connectedEntity;
	private String nicKey;
	private String type;

	public ManagedObjectReference getConnectedEntity() {
		return connectedEntity;
	}

	public String getNicKey() {
		return nicKey;
	}

	public String getType() {
		return type;
	}
}
