// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class VirtualEthernetCard extends VirtualDevice {
	private String macAddress;

	public String getMacAddress() {
		return macAddress;
	}
}
