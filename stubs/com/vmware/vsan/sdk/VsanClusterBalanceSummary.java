// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

public class VsanClusterBalanceSummary {
	private List<VsanClusterBalancePerDiskInfo> disks;

	public List<VsanClusterBalancePerDiskInfo> getDisks() {
		if (disks == null) {
			disks = new ArrayList<VsanClusterBalancePerDiskInfo>();
		}
		return disks;
	}
}
