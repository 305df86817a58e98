// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class VsanConfigInfoEx {
	private VsanDataEfficiencyConfig dataEfficiencyConfig;
	private VsanDataEncryptionConfig dataEncryptionConfig;
	private ResyncIopsInfo resyncIopsLimitConfig;
	private VsanIscsiTargetServiceConfig iscsiConfig;

	public VsanDataEfficiencyConfig getDataEfficiencyConfig() {
		return dataEfficiencyConfig;
	}

	public VsanDataEncryptionConfig getDataEncryptionConfig() {
		return dataEncryptionConfig;
	}

	public ResyncIopsInfo getResyncIopsLimitConfig() {
		return resyncIopsLimitConfig;
	}

	public VsanIscsiTargetServiceConfig getIscsiConfig() {
		return iscsiConfig;
	}
}
