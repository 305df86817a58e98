// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class VsanDataEfficiencyConfig {
	private boolean dedupEnabled;
	private Boolean compressionEnabled;

	public boolean isDedupEnabled() {
		return dedupEnabled;
	}

	public Boolean isCompressionEnabled() {
		return compressionEnabled;
	}
}
