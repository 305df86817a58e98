// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class VsanNetworkPeerHealthResult {
	private String peerHostname;
	private String peerVmknicName;
	private Integer smallPingTestSuccessPct;
	private Integer largePingTestSuccessPct;
	private Long maxLatencyUs;
	private Boolean onSameIpSubnet;

	public String getPeerHostname() {
		return peerHostname;
	}

	public String getPeerVmknicName() {
		return peerVmknicName;
	}

	public Integer getSmallPingTestSuccessPct() {
		return smallPingTestSuccessPct;
	}

	public Integer getLargePingTestSuccessPct() {
		return largePingTestSuccessPct;
	}

	public Long getMaxLatencyUs() {
		return maxLatencyUs;
	}

	public Boolean isOnSameIpSubnet() {
		return onSameIpSubnet;
	}
}
