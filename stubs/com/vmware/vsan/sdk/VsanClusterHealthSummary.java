// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

public class VsanClusterHealthSummary {
	private VsanClusterHealthSystemStatusResult clusterStatus;
	private List<VsanClusterHealthGroup> groups;
	private List<VsanPhysicalDiskHealthSummary> physicalDisksHealth;
	private VsanClusterLimitHealthResult limitHealth;
	private VsanClusterNetworkHealthResult networkHealth;
	private VsanObjectOverallHealth objectHealth;
	private VsanClusterClomdLivenessResult clomdLiveness;
	private VsanClusterHclInfo hclInfo;
	private VsanClusterHealthSystemVersionResult clusterVersions;
	private VsanClusterBalanceSummary diskBalance;
	private List<VsanClusterAdvCfgSyncResult> advCfgSync;

	public VsanClusterHealthSystemStatusResult getClusterStatus() {
		return clusterStatus;
	}

	public List<VsanClusterHealthGroup> getGroups() {
		if (groups == null) {
			groups = new ArrayList<VsanClusterHealthGroup>();
		}
		return groups;
	}

	public List<VsanPhysicalDiskHealthSummary> getPhysicalDisksHealth() {
		if (physicalDisksHealth == null) {
			physicalDisksHealth = new ArrayList<VsanPhysicalDiskHealthSummary>();
		}
		return physicalDisksHealth;
	}

	public VsanClusterLimitHealthResult getLimitHealth() {
		return limitHealth;
	}

	public VsanClusterNetworkHealthResult getNetworkHealth() {
		return networkHealth;
	}

	public VsanObjectOverallHealth getObjectHealth() {
		return objectHealth;
	}

	public VsanClusterClomdLivenessResult getClomdLiveness() {
		return clomdLiveness;
	}

	public VsanClusterHclInfo getHclInfo() {
		return hclInfo;
	}

	public VsanClusterHealthSystemVersionResult getClusterVersions() {
		return clusterVersions;
	}

	public VsanClusterBalanceSummary getDiskBalance() {
		return diskBalance;
	}

	public List<VsanClusterAdvCfgSyncResult> getAdvCfgSync() {
		if (advCfgSync == null) {
			advCfgSync = new ArrayList<VsanClusterAdvCfgSyncResult>();
		}
		return advCfgSync;
	}
}
