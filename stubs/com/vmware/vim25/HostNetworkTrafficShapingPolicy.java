// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class HostNetworkTrafficShapingPolicy {
	private Boolean enabled;
	private Long averageBandwidth;
	private Long peakBandwidth;
	private Long burstSize;

	public Boolean isEnabled() {
		return enabled;
	}

	public Long getAverageBandwidth() {
		return averageBandwidth;
	}

	public Long getPeakBandwidth() {
		return peakBandwidth;
	}

	public Long getBurstSize() {
		return burstSize;
	}
}
