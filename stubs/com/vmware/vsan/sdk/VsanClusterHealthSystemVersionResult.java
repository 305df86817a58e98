// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

public class VsanClusterHealthSystemVersionResult {
	private List<VsanHostHealthSystemVersionResult> hostResults;
	private String vcVersion;

	public List<VsanHostHealthSystemVersionResult> getHostResults() {
		if (hostResults == null) {
			hostResults = new ArrayList<VsanHostHealthSystemVersionResult>();
		}
		return hostResults;
	}

	public String getVcVersion() {
		return vcVersion;
	}
}
