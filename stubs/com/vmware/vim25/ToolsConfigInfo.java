// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class ToolsConfigInfo {
	private Boolean afterPowerOn;
	private Boolean afterResume;
	private Boolean beforeGuestStandby;
	private Boolean beforeGuestShutdown;
	private Boolean beforeGuestReboot;

	public Boolean isAfterPowerOn() {
		return afterPowerOn;
	}

	public Boolean isAfterResume() {
		return afterResume;
	}

	public Boolean isBeforeGuestStandby() {
		return beforeGuestStandby;
	}

	public Boolean isBeforeGuestShutdown() {
		return beforeGuestShutdown;
	}

	public Boolean isBeforeGuestReboot() {
		return beforeGuestReboot;
	}
}
