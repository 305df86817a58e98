// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

public class VsanClusterLimitHealthResult {
	private List<VsanLimitHealthResult> hostResults;
	private List<VsanClusterWhatifHostFailuresResult> whatifHostFailures;

	public List<VsanLimitHealthResult> getHostResults() {
		if (hostResults == null) {
			hostResults = new ArrayList<VsanLimitHealthResult>();
		}
		return hostResults;
	}

	public List<VsanClusterWhatifHostFailuresResult> getWhatifHostFailures() {
		if (whatifHostFailures == null) {
			whatifHostFailures = new ArrayList<VsanClusterWhatifHostFailuresResult>();
		}
		return whatifHostFailures;
	}
}
