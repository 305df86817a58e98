// Stand-in for the VMware VI SDK 2 Axis client (com.vmware.vim): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim;

public class ServiceContent {
	private ManagedObjectReference propertyCollector;
	private ManagedObjectReference sessionManager;

	public ManagedObjectReference getPropertyCollector() {
		return propertyCollector;
	}

	public ManagedObjectReference getSessionManager() {
		return sessionManager;
	}
}
