// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class ClusterConfigInfoEx {
	private ClusterDasConfigInfo dasConfig;
	private ClusterDrsConfigInfo drsConfig;
	private ClusterDpmConfigInfo dpmConfigInfo;
	private List<ClusterDpmHostConfigInfo> dpmHostConfig;
	private String vmSwapPlacement;
	private VsanClusterConfigInfo vsanConfigInfo;
	private List<VsanHostConfigInfo> vsanHostConfig;

	public ClusterDasConfigInfo getDasConfig() {
		return dasConfig;
	}

	public ClusterDrsConfigInfo getDrsConfig() {
		return drsConfig;
	}

	public ClusterDpmConfigInfo getDpmConfigInfo() {
		return dpmConfigInfo;
	}

	public List<ClusterDpmHostConfigInfo> getDpmHostConfig() {
		if (dpmHostConfig == null) {
			dpmHostConfig = new ArrayList<ClusterDpmHostConfigInfo>();
		}
		return dpmHostConfig;
	}

	public String getVmSwapPlacement() {
		return vmSwapPlacement;
	}

	public VsanClusterConfigInfo getVsanConfigInfo() {
		return vsanConfigInfo;
	}

	public List<VsanHostConfigInfo> getVsanHostConfig() {
		if (vsanHostConfig == null) {
			vsanHostConfig = new ArrayList<VsanHostConfigInfo>();
		}
		return vsanHostConfig;
	}
}
