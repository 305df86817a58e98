// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class HostNetworkInfo {
	private List<HostVirtualNic> vnic;
	private List<HostVirtualNic> consoleVnic;
	private HostDnsConfig dnsConfig;

	public List<HostVirtualNic> getVnic() {
		if (vnic == null) {
			vnic = new ArrayList<HostVirtualNic>();
		}
		return vnic;
	}

	public List<HostVirtualNic> getConsoleVnic() {
		if (consoleVnic == null) {
			consoleVnic = new ArrayList<HostVirtualNic>();
		}
		return consoleVnic;
	}

	public HostDnsConfig getDnsConfig() {
		return dnsConfig;
	}
}
