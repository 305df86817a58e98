// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class VsanIscsiTargetAuthSpec {
	private String authType;

	public String getAuthType() {
		return authType;
	}
}
