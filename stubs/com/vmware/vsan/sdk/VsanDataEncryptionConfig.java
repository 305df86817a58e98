// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class VsanDataEncryptionConfig {
	private boolean encryptionEnabled;
	private KeyProviderId kmsProviderId;
	private Boolean eraseDisksBeforeUse;

	public boolean isEncryptionEnabled() {
		return encryptionEnabled;
	}

	public KeyProviderId getKmsProviderId() {
		return kmsProviderId;
	}

	public Boolean isEraseDisksBeforeUse() {
		return eraseDisksBeforeUse;
	}
}
