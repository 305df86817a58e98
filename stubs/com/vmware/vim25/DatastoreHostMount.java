// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class DatastoreHostMount {
	private ManagedObjectReference key;

	public ManagedObjectReference getKey() {
		return key;
	}
}
