// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

public class VsanClusterNetworkHealthResult {
	private List<VsanNetworkHealthResult> hostResults;
	private List<String> hostsDisconnected;
	private List<String> hostsCommFailure;

	public List<VsanNetworkHealthResult> getHostResults() {
		if (hostResults == null) {
			hostResults = new ArrayList<VsanNetworkHealthResult>();
		}
		return hostResults;
	}

	public List<String> getHostsDisconnected() {
		if (hostsDisconnected == null) {
			hostsDisconnected = new ArrayList<String>();
		}
		return hostsDisconnected;
	}

	public List<String> getHostsCommFailure() {
		if (hostsCommFailure == null) {
			hostsCommFailure = new ArrayList<String>();
		}
		return hostsCommFailure;
	}
}
