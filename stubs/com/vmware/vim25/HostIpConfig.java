// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class HostIpConfig {
	private String ipAddress;
	private HostIpConfigIpV6AddressConfiguration ipV6Config;

	public String getIpAddress() {
		return ipAddress;
	}

	public HostIpConfigIpV6AddressConfiguration getIpV6Config() {
		return ipV6Config;
	}
}
