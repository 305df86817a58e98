// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

public class VsanClusterAdvCfgSyncResult {
	private String name;
	private List<VsanClusterAdvCfgSyncHostResult> hostValues;

	public String getName() {
		return name;
	}

	public List<VsanClusterAdvCfgSyncHostResult> getHostValues() {
		if (hostValues == null) {
			hostValues = new ArrayList<VsanClusterAdvCfgSyncHostResult>();
		}
		return hostValues;
	}
}
