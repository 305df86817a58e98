// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class VsanClusterBalancePerDiskInfo {
	private String uuid;
	private long fullness;
	private long variance;

	public String getUuid() {
		return uuid;
	}

	public long getFullness() {
		return fullness;
	}

	public long getVariance() {
		return variance;
	}
}
