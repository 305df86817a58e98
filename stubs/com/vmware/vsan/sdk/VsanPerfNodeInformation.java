// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class VsanPerfNodeInformation {
	private String hostname;
	private boolean isCmmdsMaster;
	private boolean isStatsMaster;
	private String vsanNodeUuid;
	private VsanPerfMasterInformation masterInfo;

	public String getHostname() {
		return hostname;
	}

	public boolean isIsCmmdsMaster() {
		return isCmmdsMaster;
	}

	public boolean isIsStatsMaster() {
		return isStatsMaster;
	}

	public String getVsanNodeUuid() {
		return vsanNodeUuid;
	}

	public VsanPerfMasterInformation getMasterInfo() {
		return masterInfo;
	}
}
