// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

public class VsanClusterHealthSystemStatusResult {
	private String status;
	private List<VsanHostHealthSystemStatusResult> trackedHostsStatus;

	public String getStatus() {
		return status;
	}

	public List<VsanHostHealthSystemStatusResult> getTrackedHostsStatus() {
		if (trackedHostsStatus == null) {
			trackedHostsStatus = new ArrayList<VsanHostHealthSystemStatusResult>();
		}
		return trackedHostsStatus;
	}
}
