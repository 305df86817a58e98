// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

public class VsanNetworkHealthResult {
	private String hostname;
	private Boolean vsanVmknicPresent;
	private List<String> ipSubnets;
	private List<VsanNetworkPeerHealthResult> peerHealth;
	private List<VsanNetworkPeerHealthResult> vMotionHealth;

	public String getHostname() {
		return hostname;
	}

	public Boolean isVsanVmknicPresent() {
		return vsanVmknicPresent;
	}

	public List<String> getIpSubnets() {
		if (ipSubnets == null) {
			ipSubnets = new ArrayList<String>();
		}
		return ipSubnets;
	}

	public List<VsanNetworkPeerHealthResult> getPeerHealth() {
		if (peerHealth == null) {
			peerHealth = new ArrayList<VsanNetworkPeerHealthResult>();
		}
		return peerHealth;
	}

	public List<VsanNetworkPeerHealthResult> getVMotionHealth() {
		if (vMotionHealth == null) {
			vMotionHealth = new ArrayList<VsanNetworkPeerHealthResult>();
		}
		return vMotionHealth;
	}
}
