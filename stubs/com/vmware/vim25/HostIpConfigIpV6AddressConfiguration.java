// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class HostIpConfigIpV6AddressConfiguration {
	private List<HostIpConfigIpV6Address> ipV6Address;

	public List<HostIpConfigIpV6Address> getIpV6Address() {
		if (ipV6Address == null) {
			ipV6Address = new ArrayList<HostIpConfigIpV6Address>();
		}
		return ipV6Address;
	}
}
