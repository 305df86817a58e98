// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class HostNetworkSecurityPolicy {
	private Boolean allowPromiscuous;
	private Boolean macChanges;
	private Boolean forgedTransmits;

	public Boolean isAllowPromiscuous() {
		return allowPromiscuous;
	}

	public Boolean isMacChanges() {
		return macChanges;
	}

	public Boolean isForgedTransmits() {
		return forgedTransmits;
	}
}
