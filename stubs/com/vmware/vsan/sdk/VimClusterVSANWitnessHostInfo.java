// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class VimClusterVSANWitnessHostInfo {
	private String nodeUuid;
	private String faultDomainName;
	private String preferredFdName;
	private String preferredFdUuid;
	private String unicastAgentAddr;
	private ManagedObjectReference host;

	public String getNodeUuid() {
		return nodeUuid;
	}

	public String getFaultDomainName() {
		return faultDomainName;
	}

	public String getPreferredFdName() {
		return preferredFdName;
	}

	public String getPreferredFdUuid() {
		return preferredFdUuid;
	}

	public String getUnicastAgentAddr() {
		return unicastAgentAddr;
	}

	public ManagedObjectReference getHost() {
		return host;
	}
}
