// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk): not served by any registry; a virtual network card item of a VM, holding the values set on it.
package com.vmware.vcloud.sdk;

public class VirtualNetworkCard {
	private boolean connected;
	private String ipAddress;

	public boolean isConnected() {
		return connected;
	}

	public String getIpAddress() {
		return ipAddress;
	}
}
