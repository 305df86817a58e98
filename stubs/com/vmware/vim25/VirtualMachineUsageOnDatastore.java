// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class VirtualMachineUsageOnDatastore {
	private ManagedObjectReference datastore;
	private long committed;
	private long uncommitted;
	private long unshared;

	public ManagedObjectReference getDatastore() {
		return datastore;
	}

	public long getCommitted() {
		return committed;
	}

	public long getUncommitted() {
		return uncommitted;
	}

	public long getUnshared() {
		return unshared;
	}
}
