// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class HostPortGroup {
	private String key;
	private List<HostPortGroupPort> port;
	private HostPortGroupSpec spec;
	private HostNetworkPolicy computedPolicy;

	public String getKey() {
		return key;
	}

	public List<HostPortGroupPort> getPort() {
		if (port == null) {
			port = new ArrayList<HostPortGroupPort>();
		}
		return port;
	}

	public HostPortGroupSpec getSpec() {
		return spec;
	}

	public HostNetworkPolicy getComputedPolicy() {
		return computedPolicy;
	}
}
