// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class VimClusterVSANPreferredFaultDomainInfo {
	private String preferredFaultDomainName;
	private String preferredFaultDomainId;

	public String getPreferredFaultDomainName() {
		return preferredFaultDomainName;
	}

	public String getPreferredFaultDomainId() {
		return preferredFaultDomainId;
	}
}
