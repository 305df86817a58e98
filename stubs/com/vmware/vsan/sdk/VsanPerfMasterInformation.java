// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

public class VsanPerfMasterInformation {
	private Long secSinceLastStatsWrite;
	private Long secSinceLastStatsCollect;
	private long statsIntervalSec;
	private List<String> collectionFailureHostUuids;
	private List<String> renamedStatsDirectories;
	private Long statsDirectoryPercentFree;

	public Long getSecSinceLastStatsWrite() {
		return secSinceLastStatsWrite;
	}

	public Long getSecSinceLastStatsCollect() {
		return secSinceLastStatsCollect;
	}

	public long getStatsIntervalSec() {
		return statsIntervalSec;
	}

	public List<String> getCollectionFailureHostUuids() {
		if (collectionFailureHostUuids == null) {
			collectionFailureHostUuids = new ArrayList<String>();
		}
		return collectionFailureHostUuids;
	}

	public List<String> getRenamedStatsDirectories() {
		if (renamedStatsDirectories == null) {
			renamedStatsDirectories = new ArrayList<String>();
		}
		return renamedStatsDirectories;
	}

	public Long getStatsDirectoryPercentFree() {
		return statsDirectoryPercentFree;
	}
}
