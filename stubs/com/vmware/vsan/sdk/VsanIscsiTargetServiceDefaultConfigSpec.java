// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class VsanIscsiTargetServiceDefaultConfigSpec {
	private String networkInterface;
	private Integer port;
	private VsanIscsiTargetAuthSpec iscsiTargetAuthSpec;

	public String getNetworkInterface() {
		return networkInterface;
	}

	public Integer getPort() {
		return port;
	}

	public VsanIscsiTargetAuthSpec getIscsiTargetAuthSpec() {
		return iscsiTargetAuthSpec;
	}
}
