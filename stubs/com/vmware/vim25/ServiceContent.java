// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class ServiceContent {
	private ManagedObjectReference rootFolder;
	private ManagedObjectReference propertyCollector;
	private ManagedObjectReference viewManager;
	private AboutInfo about;
	private ManagedObjectReference setting;
	private ManagedObjectReference sessionManager;
	private ManagedObjectReference authorizationManager;
	private ManagedObjectReference perfManager;
	private ManagedObjectReference eventManager;
	private ManagedObjectReference taskManager;
	private ManagedObjectReference diagnosticManager;
	private ManagedObjectReference licenseManager;
	private ManagedObjectReference searchIndex;
	private ManagedObjectReference customFieldsManager;
	private ManagedObjectReference dvSwitchManager;

	public ManagedObjectReference getRootFolder() {
		return rootFolder;
	}

	public ManagedObjectReference getPropertyCollector() {
		return propertyCollector;
	}

	public ManagedObjectReference getViewManager() {
		return viewManager;
	}

	public AboutInfo getAbout() {
		return about;
	}

	public ManagedObjectReference getSetting() {
		return setting;
	}

	public ManagedObjectReference getSessionManager() {
		return sessionManager;
	}

	public ManagedObjectReference getAuthorizationManager() {
		return authorizationManager;
	}

	public ManagedObjectReference getPerfManager() {
		return perfManager;
	}

	public ManagedObjectReference getEventManager() {
		return eventManager;
	}

	public ManagedObjectReference getTaskManager() {
		return taskManager;
	}

	public ManagedObjectReference getDiagnosticManager() {
		return diagnosticManager;
	}

	public ManagedObjectReference getLicenseManager() {
		return licenseManager;
	}

	public ManagedObjectReference getSearchIndex() {
		return searchIndex;
	}

	public ManagedObjectReference getCustomFieldsManager() {
		return customFieldsManager;
	}

	public ManagedObjectReference getDvSwitchManager() {
		return dvSwitchManager;
	}
}
