// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema;

public class ControlAccessParamsType {
	private boolean isSharedToEveryone;
	private AccessSettingsType accessSettings;

	public boolean isIsSharedToEveryone() {
		return isSharedToEveryone;
	}

	public AccessSettingsType getAccessSettings() {
		return accessSettings;
	}
}
